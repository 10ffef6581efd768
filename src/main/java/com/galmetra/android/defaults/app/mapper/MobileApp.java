/*
 * App entry parsed from JSON; appIcon is stored but has no getter, so only the code, name and URL
 * can be read.
 */
package com.galmetra.android.defaults.app.mapper;

/** 手机应用（Gson，字段同 MobileAppBean） */
public class MobileApp {
    private String appCode;
    private String appName;
    private String appIcon;
    private String appUrl;

    public String getAppCode() {
        return appCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
