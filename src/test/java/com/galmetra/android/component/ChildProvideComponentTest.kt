package com.galmetra.android.component

import android.app.*
import android.content.*
import com.billy.cc.core.component.*
import com.galmetra.android.defaults.dis.ui.DisColleagueSendActivity
import com.galmetra.android.defaults.uc.ui.LoginActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChildProvideComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        CC.registerComponent(ChildProvideComponent())
    }

    private fun call(action: String, param: Any? = null, context: Context = activity) =
        CC.obtainBuilder("child_provide").setActionName(action).setContext(context).setParamWithNoKey(param).build().call()

    private fun started(from: Context = activity) = shadowOf(from as ContextWrapper).nextStartedActivity

    @Test
    fun loginAndForbiddenLogOutAndFinishCaller() {
        for (action in listOf("child_intent_login_provide", "child_intent_forbidden_provide")) {
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            GlobalData.getInstance().setUserInfo("{}")
            TbcSPUtils.getSP().put(TbcSPUtils.Constant.sessionId, "s1")
            assertTrue(call(action, context = caller).isSuccess)
            assertNull(GlobalData.getInstance().userInfo)
            assertFalse(TbcSPUtils.getSP().contains(TbcSPUtils.Constant.sessionId))
            assertEquals(LoginActivity::class.java.name, started(caller).component!!.className)
            assertTrue(caller.isFinishing)
        }
    }

    @Test
    fun checkAppExistAnswersFromSavedList() {
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"live_user"}]""")
        assertEquals(listOf(true, false), listOf("live_user", "exam_my").map {
            call("child_check_app_exist_provide", it).getDataItemWithNoKey<Boolean>() })
    }

    @Test
    fun shareDialogSharesToWeChatMomentsAndCommunity() {
        call("child_share_socialize_image_provide", "/sdcard/bill.png")
        (0..2).forEach { shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(it) }
        val shares = ShareAction.shared.takeLast(2)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), shares.map { it.platform })
        assertEquals("/sdcard/bill.png", shares[0].media.file.path)
        assertEquals(DisColleagueSendActivity::class.java.name, started().component!!.className)
        assertEquals(listOf("WX", "PYQ", "TSQ").map { "ANNUAL_BILL_SHARE" to it }, events())
    }

    @Test
    fun shareToCommunityStoresImageAndOpensPostScreen() {
        call("child_share_image_to_community_provide", "/sdcard/a.png")
        assertEquals("""["/sdcard/a.png"]""", TbcSPUtils.getSP().getString("community_release_img_json"))
        assertTrue(started().getBooleanExtra("from_share", false))
    }

    @Test
    fun eventStatisticsKeepsEvent() {
        call("child_event_statistics_provide", """{"eventType":"SIGN_IN_SHARE","eventName":"to_wx"}""")
        assertEquals(listOf("SIGN_IN_SHARE" to "to_wx"), events())
    }

    @Test
    fun nonActivityContextAndUnknownActionAnswerErrors() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(call("child_intent_login_provide", context = app).isSuccess)
        assertNull(started(app))
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("child_nothing").code)
    }
}
