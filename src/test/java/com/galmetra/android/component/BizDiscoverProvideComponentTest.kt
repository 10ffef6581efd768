/*
 * Drives the biz_discover_provide component through CC calls made from a Robolectric activity and
 * checks its answers. It covers default icons chosen by app code, opening an app page through a
 * recorded biz_web component, the version name, and the unsupported-action code.
 */
package com.galmetra.android.component

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.*
import com.galmetra.android.defaults.R
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class BizDiscoverProvideComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // Registers itself when built, so each biz_web call from the component lands in web.calls and
    // is answered with success.
    private val web = Recorder("biz_web")

    private fun call(action: String, param: Any? = null) =
        CC.obtainBuilder("biz_discover_provide").setActionName(action).setContext(activity).setParamWithNoKey(param).build().call()

    @Test
    fun defaultIconByAppCode() = assertEquals(listOf(R.drawable.app_ic_live_user, R.drawable.app_ic_default),
        listOf("live_user", "exam_my").map { call("discover_request_get_appdefault_icon", it).getDataItemWithNoKey<Int>() })

    @Test
    fun openAppOpensItsPageButEmptyPayloadNothing() {
        // An empty payload still reports success, but it must not reach biz_web, because
        // web.calls.single() below expects exactly one call.
        assertTrue(call("discover_request_open_app", "").isSuccess)
        call("discover_request_open_app", """{"appCode":"live_user","appUrl":"http://h/live"}""")
        val data = web.calls.single().getParamItem<Bundle>("web_intent_data")
        assertEquals("直播", data.getString("web_intent_data_title"))
        assertTrue(data.getString("web_intent_data_url")!!.run { startsWith("http://h/live?") && endsWith("&from=SQUARE") })
    }

    @Test
    fun answersVersionAndRefusesUnknownAction() {
        assertEquals("1.0", call("discover_request_get_version_name").getDataItemWithNoKey<String>())
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("discover_nothing").code)
    }
}
