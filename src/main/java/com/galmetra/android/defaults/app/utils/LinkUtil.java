/*
 * Adds common parameters through WebUrlUtils, then appends from, joined with & when a query
 * already exists and with ? otherwise.
 */
package com.galmetra.android.defaults.app.utils;

import com.galmetra.lib.base.utils.WebUrlUtils;

public class LinkUtil {

    /** 链接追加公共参数（会话、公司、语言）与来源 from */
    public static String getFormatLink(String link, String from) {
        String url = WebUrlUtils.INSTANCE.appendURLParam(link);
        return url + (url.contains("?") ? "&" : "?") + "from=" + from;
    }
}
