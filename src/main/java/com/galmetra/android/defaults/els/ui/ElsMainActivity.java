/*
 * Shows a web page in the layout's X5WebView, taking the screen title from the title extra and the
 * page from the url extra.
 */
package com.galmetra.android.defaults.els.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.lib.base.base.BaseActivity;

/** 课程网页：打开 url，标题 title */
public class ElsMainActivity extends BaseActivity {
    public static final String FROM = "from";

    @Override
    public int layoutId() {
        return R.layout.els_main_activity;
    }

    @Override
    public void initView() {
        setActTitle(getIntent().getStringExtra("title"));
        setLeftViewShowAndListener();
        ((X5WebView) findViewById(R.id.els_main_webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
