/*
 * Resolves a string resource id through ResUtils, so callers do not pass a Context.
 */
package com.galmetra.android.defaults.app.utils;

import com.galmetra.lib.base.utils.ResUtils;

public class ResourcesUtils {

    public static String getString(int resId) {
        return ResUtils.INSTANCE.getString(resId);
    }
}
