// Stand-in for the Umeng SDK: the served com.umeng.umsdk:common 9.5.6 / push 6.0.1 cannot load under
// Robolectric here (their classes carry no stack map frames, so the instrumented bytecode fails to verify).
// It keeps what the app configures; it sends no statistics.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }
}
