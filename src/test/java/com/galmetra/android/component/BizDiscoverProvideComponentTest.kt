package com.galmetra.android.component

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BizDiscoverProvideComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var web: Recorder

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        CC.registerComponent(BizDiscoverProvideComponent())
        web = Recorder("biz_web")
    }

    private fun call(action: String, params: Map<String, Any?>): CCResult =
        CC.obtainBuilder("biz_discover_provide").setActionName(action).setContext(activity).setParams(params).build().call()

    private fun call(action: String, param: Any? = null) =
        CC.obtainBuilder("biz_discover_provide").setActionName(action).setContext(activity).setParamWithNoKey(param).build().call()

    @Test
    fun defaultNameAndIconByAppCode() {
        val name = { code: String -> call("discover_request_get_appdefault_name", mapOf("appCode" to code, "appName" to "x")) }
        assertEquals("直播", name("live_user").getDataItemWithNoKey<String>())
        assertNull(name("exam_my").getDataItemWithNoKey<String>())
        assertEquals(R.drawable.app_ic_live_user, call("discover_request_get_appdefault_icon", "live_user").getDataItemWithNoKey<Int>())
        assertEquals(R.drawable.app_ic_default, call("discover_request_get_appdefault_icon", "exam_my").getDataItemWithNoKey<Int>())
    }

    @Test
    fun openAppOpensItsPageAndEmptyPayloadOpensNothing() {
        assertTrue(call("discover_request_open_app", "").isSuccess)
        assertTrue(web.calls.isEmpty())
        assertTrue(call("discover_request_open_app", """{"appCode":"live_user","appName":"直播间","appUrl":"http://h/live"}""").isSuccess)
        val data = web.calls.single().getParamItem<Bundle>("web_intent_data")
        assertEquals("直播", data.getString("web_intent_data_title"))
        val url = data.getString("web_intent_data_url")!!
        assertTrue(url, url.startsWith("http://h/live?") && url.endsWith("&from=SQUARE"))
    }

    @Test
    fun eventCollectionRecordsAllAppPointOrModuleEntry() {
        for (isFrom in listOf(true, false)) {
            call("discover_request_ck_event_collection", mapOf("isFrom" to isFrom, "appCode" to "live_user", "defaultName" to "直播"))
        }
        assertEquals(listOf("SQ_ALL_APP" to "直播", "MODULE_ENTER" to "直播"), events())
    }

    @Test
    fun saveListVersionNameAndUnknownAction() {
        val list = """[{"appCode":"live_user","appName":"直播间","appIcon":"i","appUrl":"u"}]"""
        assertTrue(call("discover_request_savematerialinfo_and_mobileapp", list).isSuccess)
        assertEquals(list, TbcSPUtils.getSP().getString("mobile_app_list"))
        assertEquals("1.0", call("discover_request_get_version_name").getDataItemWithNoKey<String>())
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("discover_nothing").code)
    }
}
