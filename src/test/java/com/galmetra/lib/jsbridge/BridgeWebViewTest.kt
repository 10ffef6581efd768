/*
 * Drives BridgeWebView in both directions through a WebView shadow. A page message reaches a
 * registered handler, whose reply goes back under the page's callbackId. A native callHandler then
 * gets its callback when the page answers the generated native_1 id. Page messages enter through
 * the GalBridgeNative interface's send, and native messages are read from the last evaluated
 * JavaScript.
 */
package com.galmetra.lib.jsbridge

import com.galmetra.idleMain
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeWebViewTest {
    @Test
    fun pageCallReachesHandlerAndCallHandlersReplyReachesItsCallback() {
        val view = BridgeWebView(RuntimeEnvironment.getApplication())
        val web = shadowOf(view.view as android.webkit.WebView)
        val page = web.getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry
        val got = mutableListOf<Any?>()
        view.registerHandler("echo", object : BridgeHandler<String, String> {
            // The callback parameter is out-projected, so it is cast before it can take a String
            // reply.
            @Suppress("UNCHECKED_CAST")
            override fun handler(data: String?, function: CallBackFunction<out String>) {
                got.add(data)
                (function as CallBackFunction<String>).onCallBack("got $data")
            }
        })
        page.send("""{"handlerName":"echo","data":"hi","callbackId":"js_1"}""")
        idleMain()
        assertTrue(web.lastEvaluatedJavascript.contains("""{"responseId":"js_1","responseData":"got hi"}"""))
        view.callHandler("ask", mapOf("q" to 1), object : CallBackFunction<Int> {
            override fun onCallBack(data: Int?) { got.add(data) }
        })
        assertTrue(web.lastEvaluatedJavascript.contains("""{"handlerName":"ask","data":{"q":1},"callbackId":"native_1"}"""))
        page.send("""{"responseId":"native_1","responseData":42}""")
        // The callback only runs once the main looper is idled, and the 42 from the page arrives
        // as an Int.
        idleMain()
        assertEquals(listOf("hi", 42), got)
    }
}
