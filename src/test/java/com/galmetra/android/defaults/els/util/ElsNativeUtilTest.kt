/*
 * Tests ElsNativeUtil with a stub server, a demo user, and a saved app list and material link for
 * up_my_course. check calls checkUserCanLoadCourse, waits for its loading dialog to close, and
 * returns the activity started for a result. The main test follows a course from the permission
 * check through the sco list, download, playback, saved position and sync. It then covers denied
 * and missing courses, the is_zo_dz_corp flag that opens a web page, and a failed download. The
 * second test covers the smaller helpers: status, links, scores, density and view styling.
 */
package com.galmetra.android.defaults.els.util

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.app.business.x5.X5WebView
import com.galmetra.*
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo
import com.galmetra.android.defaults.dm.repository.DmCourseLocalDataSource
import com.galmetra.android.defaults.els.adapter.*
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource
import com.galmetra.android.defaults.els.service.ElsSyncService
import com.galmetra.android.defaults.els.widget.IjkVideoView
import com.galmetra.android.defaults.els.ui.*
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ElsNativeUtilTest {
    private lateinit var server: StubServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear()
        // Points up_my_course's material link at the stub server. With mobile_app_list below, this
        // gives the web page its title.
        TbcSPUtils.getSP().put("material_info", """{"up_my_course":"${server.url()}/course"}""")
        GlobalData.getInstance().setUserInfo("""{"corpCode":"demo"}""")
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"up_my_course","appName":"我的课程"}]""")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /** What opened, after the loading dialog came and went. */
    private fun check(courseId: String) = run {
        ElsNativeUtil.checkUserCanLoadCourse(courseId, activity)
        val dialog = ShadowDialog.getLatestDialog()
        // The check must show a loading dialog at once and close it only after its reply, which
        // the wait below depends on.
        assertTrue(dialog.isShowing)
        idleUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        // Returns null when the check starts nothing, as for denied or missing courses.
        shadowOf(activity).nextStartedActivityForResult
    }

    @Test
    fun checkUserCanLoadCourse() {
        // c1 is allowed and opens the sco list page with request code 513.
        val detail = check("c1").run { assertEquals(ElsDetailNewActivity::class.java.name to 513, intent.component!!.className to requestCode); intent }
        val scos = Robolectric.buildActivity(ElsDetailNewActivity::class.java, detail).setup().get()
        // The page's content root is the ListView of scos, which fills asynchronously.
        val list = scos.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        idleUntil { list.count == 2 }
        assertEquals(listOf("第一讲", "第二讲"), List(2) { list.adapter.getItem(it) })
        shadowOf(list).performItemClick(0)
        // Clicking a sco that is not downloaded downloads it first. The file at the saved path
        // holds the text the server sent, which is the sco id.
        idleUntil { DmCourseLocalDataSource.getDmSco("s1") != null }
        val path = DmCourseLocalDataSource.getDmSco("s1").path
        assertEquals("s1", File(path).readText())
        val play = shadowOf(scos).nextStartedActivityForResult.intent
        assertEquals(listOf("s1", "c1"), play.run { listOf(getStringExtra("sco_id"), getStringExtra("course_id")) })
        // Registers the downloaded file's duration so the MediaPlayer shadow can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(120_000, 0))
        val controller = Robolectric.buildActivity(ElsVideoPlayerActivity::class.java, play).setup()
        val player = controller.get()
        // Ten seconds of play, then back and teardown, leave position 10000 in the sco record.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(player.findViewById<IjkVideoView>(R.id.els_video_player_videoview).isPlaying)
        player.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idleMain()
        controller.pause().stop().destroy()
        assertEquals(10_000, ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("s1").currentPosition)
        // Running the service the player started sends that position to the server.
        Robolectric.buildService(ElsSyncService::class.java, shadowOf(player).nextStartedService).create().startCommand(0, 1)
        idleUntil { server.data["els_study_records"].asJsonObject.has("c1") }
        assertTrue("${server.data["els_study_records"]}".contains("\"currentPosition\":10000"))
        shadowOf(list).performItemClick(0) // downloaded: opens at once
        assertEquals(play.component, shadowOf(scos).nextStartedActivityForResult.intent.component)
        // c3 is denied and c9 does not exist. Neither starts anything, and each shows its own
        // toast.
        assertNull(check("c3"))
        assertEquals("您没有学习该课程的权限", latestToast())
        assertNull(check("c9"))
        assertEquals("课程不存在", latestToast())
        // With is_zo_dz_corp set, c2 still opens the sco list, but c1 opens ElsMainActivity with a
        // web link instead.
        TbcSPUtils.getSP().put("is_zo_dz_corp", true)
        assertEquals(513, check("c2").requestCode)
        val web = check("c1").intent
        assertEquals(ElsMainActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("https://127.0.0.1"))
        val page = Robolectric.buildActivity(ElsMainActivity::class.java, web).setup().get()
        assertEquals("我的课程", page.findViewById<TextView>(R.id.tvTitleBarTitle).text)
        // Here the X5 view is a platform WebView, whose shadow records the URL the page loaded.
        assertEquals(web.getStringExtra("url"), shadowOf(page.findViewById<X5WebView>(R.id.els_main_webview).view as android.webkit.WebView).lastLoadedUrl)
        // With the server stopped, clicking the second sco, which is not downloaded, ends in the
        // download-failure toast.
        server.stop()
        shadowOf(list).performItemClick(1)
        idleUntil { latestToast() == "下载失败" }
        assertEquals("下载失败", latestToast())
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun otherCalls() {
        assertEquals(listOf(false, true), listOf("APPLYING", "SELECTED").map(ElsNativeUtil::getCheckUserCanLoadCourse))
        // Three separate lists of the same two courses, one for each adapter type.
        val (a, b, c) = List(3) { listOf("c1", "c2").map { ElsCourseInfo().apply { id = it } } }
        ElsNativeUtil.changeStatus(true, "c1", ElsListAdapter(a))
        ElsNativeUtil.changeStatus(false, "c2", ElsCategoriesAdapter(b))
        ElsNativeUtil.changeStatus(true, "c2", ElsCategoriesListAdapter(c))
        // Each call changes only the course with the given id in its own adapter. true gives
        // SELECTED and false gives UNCHECKED, while the other course stays null.
        assertEquals(listOf("SELECTED", null, null, "UNCHECKED", null, "SELECTED"), (a + b + c).map { it.courseStatus })
        // getLink swaps the URL's scheme for the given one in either direction.
        assertEquals("https://a", ElsNativeUtil.getLink("http://a", "https"))
        assertEquals("http://a", ElsNativeUtil.getLink("https://a", "http"))
        // A zero fraction is dropped, so "90.00" becomes "90".
        assertEquals(listOf("90", "100"), listOf("90.00", "100").map(ElsNativeUtil::getScore))
        // hdpi has density 1.5, so 30 px is 20 dp.
        assertEquals(20f, ElsNativeUtil.px2dip(activity, 30f))
        val t = TextView(activity)
        ElsNativeUtil.checkBg(t, t, true)
        // Selected styling sets the asserted text color and a top padding of 22 px at hdpi.
        // Unselected styling sets the other color.
        assertEquals(0xFF679FE4.toInt() to 22, t.currentTextColor to t.paddingTop)
        ElsNativeUtil.checkBg(t, t, false)
        assertEquals(0xFF999999.toInt(), t.currentTextColor)
        ElsNativeUtil.checkElsEvaluateChoiceBg(t, t, true)
        assertEquals(0xFFFFFFFF.toInt(), t.currentTextColor)
        ElsNativeUtil.checkElsEvaluateChoiceBg(t, t, false)
        assertEquals(0xFF333333.toInt(), t.currentTextColor)
        // An empty from value starts nothing. With "task", the page opens and receives it as its
        // FROM extra.
        ElsNativeUtil.openElsMainActivity(activity, a[0], "https", "")
        assertNull(shadowOf(activity).nextStartedActivity)
        ElsNativeUtil.openElsMainActivity(activity, a[0], "https", "task")
        assertEquals("task", shadowOf(activity).nextStartedActivity.getStringExtra(ElsMainActivity.FROM))
    }
}
