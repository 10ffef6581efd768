/*
 * Bridges a page's file-input request to app code. onShowFileChooser keeps the page's callback,
 * replacing any earlier one, and passes the accept types joined by commas, or an empty string when
 * there are none. The app answers later through onReceiveValue, which clears the callback so each
 * request is answered once.
 */
package com.galmetra.lib.jsbridge.input

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * 页面的选择文件请求：保存页面的回调并交给 onRequest（参数为页面接受的类型），
 * 选好后经 [onReceiveValue] 应答页面（null 表示取消）
 */
class FileChooserWebChromeClient private constructor(private val onRequest: (String) -> Unit) : WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
    ): Boolean {
        filePathCallback = callback
        onRequest(params?.acceptTypes?.joinToString(",").orEmpty())
        return true
    }

    fun onReceiveValue(uris: Array<Uri>?) {
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    companion object {
        fun createBuild(onRequest: (String) -> Unit) = FileChooserWebChromeClient(onRequest)
    }
}
