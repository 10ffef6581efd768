package com.galmetra.android.defaults.uc.domain;

import com.galmetra.android.defaults.app.mapper.UserInfo;

public class LoginResult {

    private String sessionId;
    private UserInfo user;

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUser() {
        return user;
    }
}
