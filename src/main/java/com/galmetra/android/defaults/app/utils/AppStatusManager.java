/*
 * Eagerly created singleton holding one int status; the value is zero until setAppStatus is
 * called, and any int is accepted.
 */
package com.galmetra.android.defaults.app.utils;

/**
 * 记录应用的前后台状态
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();
    private int appStatus;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
