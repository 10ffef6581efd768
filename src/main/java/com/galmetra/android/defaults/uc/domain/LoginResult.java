/*
 * Login reply with the session id, user info and cloud settings. It has no setters or constructor,
 * so its fields are filled when the JSON reply is parsed, and cloudSetting stays a raw JsonObject.
 */
package com.galmetra.android.defaults.uc.domain;

import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.google.gson.JsonObject;

public class LoginResult {

    private String sessionId;
    private UserInfo user;
    /** 企业云设置：sign、autoSign 与各功能名的开关 */
    private JsonObject cloudSetting;

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUser() {
        return user;
    }

    public JsonObject getCloudSetting() {
        return cloudSetting;
    }
}
