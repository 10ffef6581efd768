// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;

/** An image to share: a local file or a bitmap, with its thumbnail. */
public class UMImage {
    public final File file;
    public final Bitmap bitmap;
    public UMImage thumb;

    public UMImage(Context context, File file) {
        this.file = file;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.file = null;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
