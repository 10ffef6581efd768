/*
 * Verification result parsed from JSON with read-only fields; hasAuth is boxed, so a missing value
 * reads as null rather than false.
 */
package com.galmetra.android.defaults.els.domain;

/** 课程学习权限校验结果 */
public class ElsCourseVerification {
    private Boolean hasAuth;
    private String courseStandard;
    private String resourceProtocol;

    public Boolean getHasAuth() {
        return hasAuth;
    }

    public String getCourseStandard() {
        return courseStandard;
    }

    public String getResourceProtocol() {
        return resourceProtocol;
    }
}
