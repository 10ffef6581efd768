// Stand-in for Matisse (com.zhihu.matisse): the picker's file types.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Only the five image types are defined in this stub; the library's enum also has video types.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    final String mime;

    MimeType(String mime) {
        this.mime = mime;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
