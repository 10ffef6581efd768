package com.galmetra.biz.index.ui

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.face.idleUntil
import com.galmetra.biz.mine.BizMineComponent
import com.galmetra.biz.mine.R
import com.galmetra.idleMain
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import razerdp.basepopup.BasePopupWindow
import stubserver.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IndexTabActivityTest {
    private lateinit var server: StubServer
    private val sp = TbcSPUtils.getSP()

    /** A sign-in that has not answered yet. */
    private class PendingMine : IComponent {
        var cc: CC? = null
        override fun getName() = "biz_mine"
        override fun onCall(cc: CC): Boolean { this.cc = cc; return true }
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo"}""")
        sp.put(TbcSPUtils.Constant.CLOUD_SETTING, """{"sign":true,"autoSign":true}""")
        CC.registerComponent(BizMineComponent()) // as InitCenter does at start
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun start() = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()

    private fun answered() = listOf("index/latestAppVersion", "index/popUpInfo").all { server.requestsTo("biz-oim/$it").isNotEmpty() }

    /** Titles of the dialogs shown and the sign-in count of the popup shown, once the screen settles. */
    private fun shown(): Pair<List<String>, String?> {
        Thread.sleep(300)
        idleMain()
        val titles = ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() }
        val count = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.tvMineSignInPopupCount)
        return titles to (count as ViewGroup?)?.let { g -> (0 until g.childCount).joinToString("") { (g.getChildAt(it) as TextView).text } }
    }

    @Test
    fun loadJudgeInfoStoresTheServerFlags() {
        start()
        idleUntil { sp.contains("enable_water_mark") && sp.contains("is_zo_dz_corp") && sp.contains("show_endless") }
        assertEquals(listOf(true, false, true), listOf("show_endless", "is_zo_dz_corp", "enable_water_mark").map { sp.getBoolean(it) })
    }

    @Test
    fun showsUpdateSignInAndFirstPopularizePopup() {
        start()
        idleUntil { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(listOf("发现新版本 2.1.0", "年度学习季") to "3", shown())
        assertEquals("u1001", server.requestsTo("biz-oim/mine/signIn").single().param("userId"))
    }

    @Test
    fun noUpdateWhenNotNewerAndNoSignInWithoutAutoSign() {
        sp.put(TbcSPUtils.Constant.CLOUD_SETTING, """{"sign":true}""")
        server.data.getAsJsonArray("appVersions")[0].asJsonObject.addProperty("versionName", "0")
        start()
        idleUntil { ShadowDialog.getShownDialogs().isNotEmpty() }
        assertEquals(listOf("年度学习季") to null, shown())
        assertEquals(0, server.requestsTo("biz-oim/mine/signIn").size)
    }

    @Test
    fun popupsWaitForTheSlowestSource() {
        val mine = PendingMine().also { CC.registerComponent(it) }
        val activity = start()
        idleUntil { answered() && mine.cc != null }
        assertEquals(emptyList<String>() to null, shown())
        CC.sendCCResult(mine.cc!!.callId, CCResult.successWithNoKey(object : BasePopupWindow(activity) {
            override fun onCreateContentView() = View(activity)
        }))
        assertEquals(2, shown().first.size)
        assert(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    @Test
    fun signInTimeoutShowsNone() {
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        val mine = PendingMine().also { CC.registerComponent(it) }
        val activity = start()
        idleUntil { answered() && mine.cc != null }
        time.advanceTimeBy(10, TimeUnit.SECONDS)
        CC.sendCCResult(mine.cc!!.callId, CCResult.successWithNoKey(object : BasePopupWindow(activity) {
            override fun onCreateContentView() = View(activity)
        }))
        assertEquals(emptyList<String>() to null, shown())
    }

    @Test
    fun anErrorInAnySourceShowsNone() {
        server.route("biz-oim/index/latestAppVersion") { throw StubServer.Failure(1002, "error") }
        start()
        idleUntil { answered() && server.requestsTo("biz-oim/mine/signIn").isNotEmpty() }
        assertEquals(emptyList<String>() to null, shown())
    }

    @Test
    fun signInWithoutPopupStillLetsOthersShow() {
        GlobalData.getInstance().setUserInfo("""{"corpCode":"demo"}""")
        start()
        idleUntil { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(listOf("发现新版本 2.1.0", "年度学习季") to null, shown())
    }
}
