package com.galmetra.android.component

import android.app.Activity
import android.app.AlertDialog
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.android.defaults.dis.ui.DisColleagueSendActivity
import com.galmetra.android.defaults.uc.ui.LoginActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Stored events as (type, name) pairs. */
fun events(): List<Pair<String?, String?>> =
    GsonUtils.fromJson<List<Map<String, Any?>>>(TbcSPUtils.getSP().getString("ck_event_collection", "[]"), List::class.java)
        .map { it["eventType"] as String? to it["eventName"] as String? }

@RunWith(RobolectricTestRunner::class)
class ChildProvideComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        CC.registerComponent(ChildProvideComponent())
    }

    private fun call(action: String, param: Any? = null, context: android.content.Context = activity): CCResult =
        CC.obtainBuilder("child_provide").setActionName(action).setContext(context).setParamWithNoKey(param).build().call()

    @Test
    fun loginAndForbiddenLogOutAndFinishCaller() {
        for (action in listOf("child_intent_login_provide", "child_intent_forbidden_provide")) {
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            GlobalData.getInstance().setUserInfo("""{"userId":"u1"}""")
            TbcSPUtils.getSP().put(TbcSPUtils.Constant.sessionId, "s1")
            assertTrue(call(action, context = caller).isSuccess)
            assertNull(GlobalData.getInstance().userInfo)
            assertFalse(TbcSPUtils.getSP().contains(TbcSPUtils.Constant.sessionId))
            assertEquals(LoginActivity::class.java.name, shadowOf(caller).nextStartedActivity.component?.className)
            assertTrue(caller.isFinishing)
        }
    }

    @Test
    fun checkAppExistAnswersFromSavedList() {
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"live_user"}]""")
        assertEquals(true, call("child_check_app_exist_provide", "live_user").getDataItemWithNoKey<Boolean>())
        assertEquals(false, call("child_check_app_exist_provide", "exam_my").getDataItemWithNoKey<Boolean>())
    }

    @Test
    fun shareDialogSharesToWeChatMomentsAndCommunity() {
        assertTrue(call("child_share_socialize_image_provide", "/sdcard/bill.png").isSuccess)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        (0..2).forEach { dialog.clickOnItem(it) }
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.shared.takeLast(2).map { it.platform })
        assertEquals("/sdcard/bill.png", ShareAction.shared.last().media.file.path)
        assertEquals(DisColleagueSendActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf("WX", "PYQ", "TSQ").map { "ANNUAL_BILL_SHARE" to it }, events())
    }

    @Test
    fun shareToCommunityStoresImageAndOpensPostScreen() {
        call("child_share_image_to_community_provide", "/sdcard/a.png")
        assertEquals("""["/sdcard/a.png"]""", TbcSPUtils.getSP().getString("community_release_img_json"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DisColleagueSendActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("from_share", false))
    }

    @Test
    fun eventStatisticsKeepsEvent() {
        call("child_event_statistics_provide", """{"eventType":"SIGN_IN_SHARE","eventName":"daily_check_in_to_wx"}""")
        assertEquals(listOf("SIGN_IN_SHARE" to "daily_check_in_to_wx"), events())
    }

    @Test
    fun nonActivityContextAndUnknownActionAnswerErrors() {
        val result = call("child_intent_login_provide", context = RuntimeEnvironment.getApplication())
        assertFalse(result.isSuccess)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("child_nothing").code)
    }
}
