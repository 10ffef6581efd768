/*
 * Holds the client version and OS flag, with setters only; nothing here reads the fields back.
 */
package com.galmetra.android.defaults.uc.domain;

/** 客户端信息 */
public class AppClientInfo {
    private String clientVersion;
    private String osFlag;

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setOsFlag(String osFlag) {
        this.osFlag = osFlag;
    }
}
