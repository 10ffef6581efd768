/*
 * User profile parsed from JSON and read only through getters. loginName has no getter, and no
 * field has a setter, so every value comes from parsing.
 */
package com.galmetra.android.defaults.app.mapper;

public class UserInfo {

    private String userId;
    private String userName;
    private String loginName;
    private String frameUrl;
    private String corpCode;
    private String faceUrl;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
