package com.galmetra.android.component

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.*
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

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

    private fun call(action: String, param: Any? = null, params: Map<String, Any?>? = null): CCResult {
        val builder = CC.obtainBuilder("biz_discover_provide").setActionName(action).setContext(activity)
        return (params?.let { builder.setParams(it) } ?: builder.setParamWithNoKey(param)).build().call()
    }

    @Test
    fun defaultNameAndIconByAppCode() {
        val name = { code: String -> call("discover_request_get_appdefault_name", params = mapOf("appCode" to code, "appName" to "x")) }
        assertEquals(listOf("直播", null), listOf("live_user", "exam_my").map { name(it).getDataItemWithNoKey<String>() })
        assertEquals(listOf(R.drawable.app_ic_live_user, R.drawable.app_ic_default),
            listOf("live_user", "exam_my").map { call("discover_request_get_appdefault_icon", it).getDataItemWithNoKey<Int>() })
    }

    @Test
    fun openAppOpensItsPageAndEmptyPayloadOpensNothing() {
        assertTrue(call("discover_request_open_app", "").isSuccess)
        assertTrue(web.calls.isEmpty())
        call("discover_request_open_app", """{"appCode":"live_user","appName":"直播间","appUrl":"http://h/live"}""")
        val data = web.calls.single().getParamItem<Bundle>("web_intent_data")
        assertEquals("直播", data.getString("web_intent_data_title"))
        assertTrue(data.getString("web_intent_data_url")!!.run { startsWith("http://h/live?") && endsWith("&from=SQUARE") })
    }

    @Test
    fun eventCollectionRecordsAllAppPointOrModuleEntry() {
        for (isFrom in listOf(true, false)) {
            call("discover_request_ck_event_collection", params = mapOf("isFrom" to isFrom, "appCode" to "a", "defaultName" to "直播"))
        }
        assertEquals(listOf("SQ_ALL_APP" to "直播", "MODULE_ENTER" to "直播"), events())
    }

    @Test
    fun savesListAnswersVersionNameAndRefusesUnknownAction() {
        val list = """[{"appCode":"live_user","appName":"直播间","appIcon":"i","appUrl":"u"}]"""
        assertTrue(call("discover_request_savematerialinfo_and_mobileapp", list).isSuccess)
        assertEquals(list, TbcSPUtils.getSP().getString("mobile_app_list"))
        assertEquals("1.0", call("discover_request_get_version_name").getDataItemWithNoKey<String>())
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("discover_nothing").code)
    }
}
