package com.galmetra.lib.jsbridge

import com.galmetra.idleMain
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeWebViewTest {
    private val view = BridgeWebView(RuntimeEnvironment.getApplication())
    private val shadow = shadowOf(view.view as android.webkit.WebView)

    /** What the page's script does: a message through the JS interface. */
    private fun pageSends(json: String) {
        (shadow.getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry).send(json)
        idleMain()
    }

    @Test
    fun pageCallReachesHandlerAndItsAnswerGoesBack() {
        val got = mutableListOf<String?>()
        view.registerHandler("echo", object : BridgeHandler<String, String> {
            @Suppress("UNCHECKED_CAST")
            override fun handler(data: String?, function: CallBackFunction<out String>) {
                got.add(data)
                (function as CallBackFunction<String>).onCallBack("got $data")
            }
        })
        pageSends("""{"handlerName":"echo","data":"hi","callbackId":"js_1"}""")
        assertEquals(listOf("hi"), got)
        assertTrue(shadow.lastEvaluatedJavascript.contains("""{"responseId":"js_1","responseData":"got hi"}"""))
    }

    @Test
    fun pageReplyReachesCallHandlersCallback() {
        val got = mutableListOf<Int?>()
        view.callHandler("ask", mapOf("q" to 1), object : CallBackFunction<Int> {
            override fun onCallBack(data: Int?) { got.add(data) }
        })
        assertTrue(shadow.lastEvaluatedJavascript.contains("""{"handlerName":"ask","data":{"q":1},"callbackId":"native_1"}"""))
        pageSends("""{"responseId":"native_1","responseData":42}""")
        assertEquals(listOf(42), got)
    }
}
