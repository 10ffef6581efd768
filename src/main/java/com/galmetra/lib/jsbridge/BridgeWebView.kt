/*
 * Two-way JSON messaging between native code and page scripts. The page posts through the injected
 * JavaScript interface, Entry moves each message to the main thread, and receive routes it either
 * to a waiting native callback or to a registered handler. Native calls to the page wait in
 * callbacks under native_N ids until the matching response arrives.
 */
package com.galmetra.lib.jsbridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.lang.reflect.ParameterizedType

/**
 * X5 WebView 上的 JS 桥。页面加载完后注入 [BRIDGE_JS]（window.WebViewJavascriptBridge），页面脚本经
 * JS 接口 "GalBridgeNative" 调用 [Entry.send]；原生消息经 WebViewJavascriptBridge._handleMessageFromNative
 * 到达页面。消息是 JSON：调用 {handlerName, data, callbackId}，应答 {responseId, responseData}。
 * data 与应答按处理者 / 回调声明的第一个类型参数解析。
 */
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * One shape serves both directions: a call fills handlerName, data and callbackId, and a
     * response fills responseId and responseData. Gson omits the fields left null.
     */
    private class Message(
        val handlerName: String? = null, val data: JsonElement? = null, val callbackId: String? = null,
        val responseId: String? = null, val responseData: JsonElement? = null
    )

    /** 页面脚本调用的入口（JS 线程），消息转到主线程处理 */
    inner class Entry {
        @JavascriptInterface
        fun send(message: String) {
            // JavascriptInterface methods run off the main thread, so the message is posted to the
            // main looper before it touches the maps or the view.
            Handler(Looper.getMainLooper()).post { receive(message) }
        }
    }

    private val gson = Gson()
    private val handlers = HashMap<String, BridgeHandler<*, *>>()
    private val callbacks = HashMap<String, CallBackFunction<*>>()
    private var nextId = 0

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(Entry(), "GalBridgeNative")
        webViewClient = object : WebViewClient() {
            // Runs after every page load, reloads included; the injected script returns early if
            // WebViewJavascriptBridge already exists. Setting another webViewClient later removes
            // this injection.
            override fun onPageFinished(view: WebView, url: String?) = view.loadUrl("javascript:$BRIDGE_JS")
        }
    }

    fun registerHandler(name: String, handler: BridgeHandler<*, *>) {
        handlers[name] = handler
    }

    /** 调用页面注册的方法，页面的应答交给 function */
    fun <T> callHandler(name: String, data: Any?, function: CallBackFunction<T>) {
        // Ids are unique per view, so the first two calls use native_1 and native_2.
        val id = "native_${++nextId}"
        callbacks[id] = function
        send(Message(handlerName = name, data = gson.toJsonTree(data), callbackId = id))
    }

    private fun send(message: Message) =
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(${gson.toJson(message)})", null)

    @Suppress("UNCHECKED_CAST")
    private fun receive(json: String) {
        val message = gson.fromJson(json, Message::class.java)
        if (message.responseId != null) {
            // A response with an unknown or already answered id is dropped. Removing the callback
            // makes each one fire at most once.
            val callback = callbacks.remove(message.responseId) as CallBackFunction<Any?>? ?: return
            callback.onCallBack(parse(message.responseData, callback, CallBackFunction::class.java))
            return
        }
        // A message for an unregistered name is ignored, so the page's callback never runs.
        val handler = handlers[message.handlerName] as BridgeHandler<Any?, Any?>? ?: return
        handler.handler(parse(message.data, handler, BridgeHandler::class.java), object : CallBackFunction<Any?> {
            override fun onCallBack(data: Any?) {
                // A reply is sent only when the page supplied a callbackId, which the reply reuses
                // as its responseId.
                message.callbackId?.let { send(Message(responseId = it, responseData = gson.toJsonTree(data))) }
            }
        })
    }

    private fun parse(json: JsonElement?, target: Any, type: Class<*>): Any? {
        // Only interfaces declared directly by the object's class are checked. An anonymous
        // BridgeHandler<OpenModuleBean, Boolean> yields OpenModuleBean; when nothing matches, Gson
        // parses into Any, and JSON null becomes null.
        val arg = target.javaClass.genericInterfaces.filterIsInstance<ParameterizedType>()
            .firstOrNull { it.rawType == type }?.actualTypeArguments?.get(0)
        return gson.fromJson(json ?: JsonNull.INSTANCE, arg ?: Any::class.java)
    }

    companion object {
        /**
         * In the injected script, h maps names to page handlers, c holds page callbacks keyed
         * js_N, and s posts JSON through GalBridgeNative. Finally, a WebViewJavascriptBridgeReady
         * event is dispatched on the document.
         */
        private const val BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;" +
            "function s(m){GalBridgeNative.send(JSON.stringify(m))}" +
            "window.WebViewJavascriptBridge={registerHandler:function(a,f){h[a]=f}," +
            "callHandler:function(a,d,f){var m={handlerName:a,data:d};if(f){m.callbackId='js_'+(++n);c[m.callbackId]=f}s(m)}," +
            "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];" +
            "if(f)f(m.responseData);return}var g=h[m.handlerName];" +
            "if(g)g(m.data,function(d){if(m.callbackId)s({responseId:m.callbackId,responseData:d})})}};" +
            "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()"
    }
}
