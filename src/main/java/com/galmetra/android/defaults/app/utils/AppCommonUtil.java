package com.galmetra.android.defaults.app.utils;

import android.view.Window;
import android.view.WindowManager;

import com.galmetra.lib.base.utils.TbcSPUtils;

public class AppCommonUtil {

    /** 该应用设置了禁止截屏时，窗口防截屏 */
    public static void addWindowFlagSecure(Window window, String appCode) {
        if (TbcSPUtils.INSTANCE.getSP().getBoolean(appCode, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
