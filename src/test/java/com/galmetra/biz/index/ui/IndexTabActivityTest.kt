package com.galmetra.biz.index.ui

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.idleUntil
import com.galmetra.biz.mine.BizMineComponent
import com.galmetra.biz.mine.R
import com.galmetra.idleMain
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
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
    private val update = "发现新版本 2.1.0"
    private val popUp = "年度学习季"

    /** A sign-in that answers only when the test says so. */
    private object Pending : IComponent {
        var cc: CC? = null
        override fun getName() = "biz_mine"
        override fun onCall(cc: CC) = true.also { this.cc = cc }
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

    private fun start(until: () -> Boolean = { ShadowDialog.getShownDialogs().size == 2 }) =
        Robolectric.buildActivity(IndexTabActivity::class.java).setup().get().also { idleUntil(until) }

    private fun pendingSignIn() = start { Pending.cc != null && listOf("latestAppVersion", "popUpInfo").all { server.requestsTo("biz-oim/index/$it").isNotEmpty() } }

    /** Titles of the dialogs shown and the count on the sign-in card shown, once the screen settles. */
    private fun shown(): Pair<List<String>, String?> {
        Thread.sleep(300)
        idleMain()
        val count = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<ViewGroup>(R.id.tvMineSignInPopupCount)
        return ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() } to
            count?.let { (0 until it.childCount).joinToString("") { i -> (count.getChildAt(i) as TextView).text } }
    }

    @Test
    fun loadJudgeInfoStoresTheServerFlags() {
        start { sp.contains("show_endless") && sp.contains("is_zo_dz_corp") && sp.contains("enable_water_mark") }
        assertEquals(listOf(true, false, true), listOf("show_endless", "is_zo_dz_corp", "enable_water_mark").map { sp.getBoolean(it) })
    }

    @Test
    fun showsUpdateSignInAndFirstPopularizePopup() {
        start()
        assertEquals(listOf(update, popUp) to "3", shown()) // two days on record, and today
    }

    @Test
    fun noUpdateWhenNotNewerAndNoSignInWithoutAutoSign() {
        sp.put(TbcSPUtils.Constant.CLOUD_SETTING, """{"sign":true}""")
        server.data.getAsJsonArray("appVersions")[0].asJsonObject.addProperty("versionName", "0")
        start { ShadowDialog.getShownDialogs().isNotEmpty() }
        assertEquals(listOf(popUp) to null, shown())
        assertEquals(0, server.requestsTo("biz-oim/mine/signIn").size)
    }

    @Test
    fun popupsWaitForTheSlowestSource() {
        CC.registerComponent(Pending.apply { cc = null })
        val activity = pendingSignIn()
        assertEquals(emptyList<String>() to null, shown())
        answer(activity)
        idleUntil { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(listOf(update, popUp), shown().first)
    }

    @Test
    fun signInTimeoutShowsNone() {
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        CC.registerComponent(Pending.apply { cc = null })
        val activity = pendingSignIn()
        time.advanceTimeBy(10, TimeUnit.SECONDS)
        answer(activity) // too late
        assertEquals(emptyList<String>() to null, shown())
    }

    @Test
    fun anErrorInAnySourceShowsNone() {
        server.route("biz-oim/index/latestAppVersion") { throw StubServer.Failure(1002, "error") }
        start { server.requestsTo("biz-oim/index/popUpInfo").isNotEmpty() && server.requestsTo("biz-oim/mine/signIn").isNotEmpty() }
        assertEquals(emptyList<String>() to null, shown())
    }

    @Test
    fun signInWithoutPopupStillLetsOthersShow() {
        GlobalData.getInstance().setUserInfo("""{"corpCode":"demo"}""") // the server refuses a sign-in with no user
        start()
        assertEquals(listOf(update, popUp) to null, shown())
    }

    private fun answer(activity: IndexTabActivity) = CC.sendCCResult(Pending.cc!!.callId, CCResult.successWithNoKey(object : BasePopupWindow(activity) {
        override fun onCreateContentView() = View(activity)
    }))
}
