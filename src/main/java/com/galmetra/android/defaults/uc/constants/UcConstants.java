/*
 * String constants shared by the login code: a login-method key, a WeChat login value, and keys
 * for WeChat user fields.
 */
package com.galmetra.android.defaults.uc.constants;

public class UcConstants {

    public static final String LOGIN_METHOD = "login_method";
    public static final String WX_LOGIN = "login_method_wx";
    public static final String WX_OPENID = "openid";
    public static final String WX_UNIONID = "unionid";
    public static final String WX_NICKNAME = "nickname";
    public static final String WX_HEADIMGURL = "headimgurl";
}
