package com.galmetra.android.defaults.uc.ui;

import android.app.Activity;

/** 登录页（占位：登录表单由应用启动部分补全） */
public class LoginActivity extends Activity {
}
