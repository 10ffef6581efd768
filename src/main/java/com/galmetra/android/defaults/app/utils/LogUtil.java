package com.galmetra.android.defaults.app.utils;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
