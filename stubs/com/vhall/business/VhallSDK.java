// Stand-in for the Vhall live SDK (com.vhall.business), which no registry here serves: it keeps
// the app key that init hands it and the log switch; it plays no live streams.
package com.vhall.business;

import android.content.Context;

public class VhallSDK {
    private static String appKey;
    private static boolean logEnable;

    public static void init(Context context, String key, String secret) {
        appKey = key;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
