// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
