/*
 * Exercises the child_provide component through CC calls, with saved preferences cleared before
 * each test. It covers logging out to the login page, checking app codes against a saved list, and
 * sharing an image to two social platforms and to a community post that reaches the stub server.
 * It also covers keeping statistics events in preferences and failing for a non-activity context
 * or an unknown action.
 */
package com.galmetra.android.component

import android.app.*
import android.util.Base64
import android.widget.ImageView
import com.galmetra.*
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
import kotlinx.android.synthetic.main.dis_colleague_send_activity.*
import kotlinx.android.synthetic.main.lib_base_title_bar.*
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ChildProvideComponentTest {
    /**
     * Kept as a var so a test can swap in a fresh activity. call and started() always use
     * whichever activity is current.
     */
    private var activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val sp = TbcSPUtils.getSP()

    @Before
    fun setUp() = sp.clear()

    private fun call(action: String, param: Any? = null, context: android.content.Context = activity) =
        CC.obtainBuilder("child_provide").setActionName(action).setContext(context).setParamWithNoKey(param).build().call()

    /**
     * Pops the next activity started by the current activity, or returns null when none was
     * started.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun loginAndForbiddenLogOutAndFinishCaller() {
        for (action in listOf("child_intent_login_provide", "child_intent_forbidden_provide")) {
            // Each action gets a fresh activity, because the previous one is asserted to be
            // finishing and its started intent has already been consumed.
            activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // Seeds a user and a session id, so the asserts below can show that each action clears
            // both.
            GlobalData.getInstance().setUserInfo("{}")
            sp.put("SESSIONID", "s1")
            assertTrue(call(action).isSuccess)
            assertNull(GlobalData.getInstance().userInfo)
            assertFalse(sp.contains("SESSIONID"))
            assertEquals(LoginActivity::class.java.name, started().component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun checkAppExistUsesSavedList() {
        sp.put("mobile_app_list", """[{"appCode":"a"}]""")
        // Only app codes found in the saved mobile_app_list JSON report true, so "a" exists and
        // "b" does not.
        assertEquals(listOf(true, false), listOf("a", "b").map { call("child_check_app_exist_provide", it).getDataItemWithNoKey<Boolean>() })
    }

    @Test
    fun sharesImageAndKeepsEvents() {
        val server = StubServer.start()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001"}""")
        val png = activity.cacheDir.resolve("c.png").apply { writeBytes(Base64.decode(PNG, 0)) }.path
        call("child_share_socialize_image_provide", png)
        (0..2).forEach { shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(it) }
        val shares = ShareAction.shared.takeLast(2)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), shares.map { it.platform })
        assertEquals(png, shares[0].media.file.path)
        val send = started().apply { assertEquals(DisColleagueSendActivity::class.java.name, component!!.className) }
        // Builds the post page from the intent that was started, so it receives the shared image
        // file.
        val post = Robolectric.buildActivity(DisColleagueSendActivity::class.java, send).setup().get()
        assertTrue((post.llDisSendImages.getChildAt(0) as ImageView).drawable.intrinsicWidth > 0)
        post.etDisSendContent.setText("打卡")
        post.tvTitleBarRight.performClick()
        idleUntil { post.isFinishing }
        // The server keeps posts by user id, so the post is looked up under u1001, the user set
        // above.
        val sent = server.data["communityPosts"].asJsonObject["u1001"].asJsonArray[0].asJsonObject
        assertEquals("打卡" to PNG, sent["content"].asString to sent["images"].asJsonArray[0].asString)
        call("child_event_statistics_provide", """{"eventType":"T","eventName":"n"}""")
        // Each of the three share clicks recorded an ANNUAL_BILL_SHARE event, and the event from
        // the statistics call follows them.
        assertEquals(listOf("WX", "PYQ", "TSQ").map { "ANNUAL_BILL_SHARE" to it } + ("T" to "n"), events())
        call("child_share_image_to_community_provide", "a.png")
        assertEquals("""["a.png"]""", sp.getString("community_release_img_json"))
        assertTrue(started().getBooleanExtra("from_share", false))
    }

    @Test
    fun nonActivityContextAndUnknownActionFail() {
        // The application is not an activity, so the login call fails and no page is started.
        assertFalse(call("child_intent_login_provide", context = RuntimeEnvironment.getApplication()).isSuccess)
        assertNull(started())
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("child_nothing").code)
    }
}
