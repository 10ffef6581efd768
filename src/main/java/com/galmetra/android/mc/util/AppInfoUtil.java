/*
 * Returns the installed app's version name through the utility library.
 */
package com.galmetra.android.mc.util;

import com.blankj.utilcode.util.AppUtils;

public class AppInfoUtil {
    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }
}
