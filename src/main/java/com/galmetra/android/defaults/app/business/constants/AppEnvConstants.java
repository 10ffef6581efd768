/*
 * Holds the web host and link key, read once at class load from system properties, with fixed
 * defaults when a property is unset.
 */
package com.galmetra.android.defaults.app.business.constants;

/**
 * 运行环境：web 主机与视频会议的 linkKey，可由系统属性改指向
 */
public class AppEnvConstants {

    public static String host = System.getProperty("web.host", "localhost:8080");

    public static String linkKey = System.getProperty("link.key", "YOUR_NEMO_LINK_KEY");
}
