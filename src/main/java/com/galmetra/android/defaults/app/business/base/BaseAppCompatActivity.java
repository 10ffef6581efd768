/*
 * Base activity that, once the platform's onCreate has run, sets up the status bar; subclasses can
 * replace that step by overriding setStatusBar.
 */
package com.galmetra.android.defaults.app.business.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
    }

    /** 沉浸式状态栏，子类可改 */
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}
