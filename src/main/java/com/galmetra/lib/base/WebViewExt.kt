/*
 * Tear-down order: blank the page and its history, detach the view from any parent, then destroy
 * it.
 */
package com.galmetra.lib.base

import android.view.ViewGroup
import com.tencent.smtt.sdk.WebView

/**
 * 销毁 WebView：清空页面与历史，从父布局移除后 destroy
 */
fun WebView.doDestroy() {
    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    clearHistory()
    (parent as? ViewGroup)?.removeView(this)
    destroy()
}
