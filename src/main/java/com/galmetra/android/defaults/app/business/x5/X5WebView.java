/*
 * X5-engine WebView built from layout XML, with JavaScript turned on in its settings as soon as it
 * is constructed.
 */
package com.galmetra.android.defaults.app.business.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** X5 内核的 WebView */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
