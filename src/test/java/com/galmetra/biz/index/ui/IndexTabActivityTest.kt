/*
 * Checks what IndexTabActivity does on launch: the flags it stores from the judge request, and the
 * dialogs and sign-in card it builds from the version, pop-up and sign-in sources. Each test
 * starts a stub server and sets a user plus a cloud setting that enables sign-in and auto sign-in.
 * start launches the activity and idles until a condition holds, by default until two dialogs are
 * shown. Pending replaces the biz_mine component so a test can hold the sign-in answer back, then
 * release it or let it time out. shown reads the resulting dialog titles and sign-in count.
 */
package com.galmetra.biz.index.ui

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import com.billy.cc.core.component.*
import com.galmetra.biz.mine.R
import com.galmetra.idleMain
import com.galmetra.idleUntil
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IndexTabActivityTest {
    private lateinit var server: StubServer
    private val sp = TbcSPUtils.getSP()
    /**
     * Expected dialog titles in order: the update dialog first, then the pop-up.
     */
    private val all = listOf("发现新版本 2.1.0", "年度学习季")
    /**
     * Nothing shown: no dialogs and no sign-in card.
     */
    private val none = emptyList<String>() to null

    /** A sign-in that answers when the test says. */
    private object Pending : IComponent {
        /**
         * Holds the last call so answerNoPopup can finish it by its callId.
         */
        var cc: CC? = null
        override fun getName() = "biz_mine"
        /**
         * Returning true keeps the call open until a result is sent for it.
         */
        override fun onCall(cc: CC) = true.also { this.cc = cc }
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo"}""")
        sp.put(TbcSPUtils.Constant.CLOUD_SETTING, """{"sign":true,"autoSign":true}""")
    }

    @After
    fun tearDown() {
        server.stop()
        // Resets the scheduler and error handlers that some tests replace.
        RxJavaPlugins.reset()
    }

    private fun asked(vararg paths: String) = paths.all { server.requestsTo("biz-oim/$it").isNotEmpty() }

    private fun start(until: () -> Boolean = { ShadowDialog.getShownDialogs().size == 2 }) =
        Robolectric.buildActivity(IndexTabActivity::class.java).setup().get().also { idleUntil(until) }

    private fun pendingSignIn() {
        // cc is cleared so the wait below only sees this launch's call.
        CC.registerComponent(Pending.apply { cc = null })
        // Waits until sign-in is pending and both other sources have been requested.
        start { Pending.cc != null && asked("index/latestAppVersion", "index/popUpInfo") }
    }

    /**
     * Success without data means the sign-in produces no card.
     */
    private fun answerNoPopup() = CC.sendCCResult(Pending.cc!!.callId, CCResult.success())

    /** Dialog titles and the sign-in card's count, once the screen settles. */
    private fun shown(): Pair<List<String>, String?> {
        // A real sleep lets background work complete before the main looper is drained.
        Thread.sleep(300)
        idleMain()
        val count = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView
            ?.findViewById<ViewGroup>(R.id.tvMineSignInPopupCount)
        // The count view holds one TextView per digit, joined here into one string; the count is
        // null when no popup window was shown.
        return ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() } to
            count?.let { (0 until it.childCount).joinToString("") { i -> (count.getChildAt(i) as TextView).text } }
    }

    @Test
    fun judgeFlagsStored() {
        val flags = listOf("show_endless", "is_zo_dz_corp", "enable_water_mark")
        // Waits until all three flags are stored.
        start { flags.all { sp.contains(it) } }
        // These are the values from the judge answer for the demo corp.
        assertEquals(listOf(true, false, true), flags.map { sp.getBoolean(it) })
        GlobalData.getInstance().setUserInfo("""{"userId":"u3001","corpCode":"empty"}""") // no data at the backend
        flags.forEach { sp.remove(it) }
        start { flags.all { sp.contains(it) } }
        // With no data for the corp, each flag is stored as false.
        assertEquals(listOf(false, false, false), flags.map { sp.getBoolean(it) })
        val crashes = mutableListOf<Any>().also { RxJavaPlugins.setErrorHandler(it::add) }
        server.route("biz-oim/index/judge") { throw StubServer.Failure(1002, "error") }
        flags.forEach { sp.remove(it) }
        // Waits for nine judge requests, counted since the server started, across all three
        // launches.
        start { server.requestsTo("biz-oim/index/judge").size == 9 }
        shown() // a failed request neither crashes nor stores a flag
        // The error handler records any undelivered Rx error; both those errors and the stored
        // flags must be empty.
        assertEquals(emptyList<Any>(), crashes + flags.filter { sp.contains(it) })
    }

    @Test
    fun showsUpdateSignInAndFirstPopUp() {
        start()
        // Both dialogs are shown, and the card shows a count of 3.
        assertEquals(all to "3", shown()) // two days on record, and today
    }

    @Test
    fun noUpdateWhenNotNewerNoSignInWithoutAutoSign() {
        sp.put(TbcSPUtils.Constant.CLOUD_SETTING, """{"sign":true}""")
        // Sets the latest version name to "0" so it is not newer than the installed app.
        server.data.getAsJsonArray("appVersions")[0].asJsonObject.addProperty("versionName", "0")
        start { ShadowDialog.getShownDialogs().isNotEmpty() }
        // Only the pop-up dialog appears, and without autoSign no sign-in request is made.
        assertEquals(all.drop(1) to null, shown())
        assertEquals(0, server.requestsTo("biz-oim/mine/signIn").size)
    }

    @Test
    fun popupsWaitForSlowestEvenWithoutSignInPopup() {
        pendingSignIn()
        // While sign-in is pending nothing is shown, even though both other sources have answered.
        assertEquals(none, shown())
        answerNoPopup()
        // Once sign-in answers without a card, both dialogs appear.
        idleUntil { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(all to null, shown())
    }

    @Test
    fun signInTimeoutShowsNone() {
        val time = TestScheduler()
        // The computation scheduler is replaced by a virtual clock, so the sign-in timeout can be
        // reached without real waiting.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        pendingSignIn()
        // Ten virtual seconds pass while sign-in is still pending.
        time.advanceTimeBy(10, TimeUnit.SECONDS)
        answerNoPopup() // too late
        assertEquals(none, shown())
    }

    @Test
    fun anErrorInAnySourceShowsNone() {
        server.route("biz-oim/index/latestAppVersion") { throw StubServer.Failure(1002, "error") }
        // Waits until the other two sources have been requested before checking.
        start { asked("index/popUpInfo", "mine/signIn") }
        assertEquals(none, shown())
    }
}
