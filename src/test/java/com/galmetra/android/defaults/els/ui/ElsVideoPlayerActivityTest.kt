/*
 * Tests ElsVideoPlayerActivity on sco s1 of course c1. The course, sco, download and record JSON
 * are written to preferences before each activity starts, and a stub server runs behind it.
 * PlayerTestBase builds that state, plays a temp file as a 2-minute video through the MediaPlayer
 * shadow, and gives open, idle and view helpers that ElsFaceTimerUtilTest also uses. The tests
 * cover resuming per course standard, the watermark and control bar, saving position and
 * completion, coins on quit, syncing on back, and how far a forward drag may go.
 */
package com.galmetra.android.defaults.els.ui

import android.content.Intent
import android.view.*
import android.widget.*
import com.galmetra.*
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.els.repository.*
import com.galmetra.android.defaults.els.service.ElsSyncService
import com.galmetra.android.defaults.els.widget.IjkVideoView
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Sco s1 of course c1, a 2-minute file that the MediaPlayer shadow plays. */
@RunWith(RobolectricTestRunner::class)
open class PlayerTestBase {
    lateinit var server: StubServer
    /**
     * Null until open is first called. close uses it to tear down the previous activity before
     * another is built.
     */
    var controller: ActivityController<ElsVideoPlayerActivity>? = null
    val a get() = controller!!.get()
    val sp get() = TbcSPUtils.getSP()
    /**
     * One temp file per test instance. Its path is saved as the downloaded sco, and deleting it
     * makes the video missing.
     */
    val file = File.createTempFile("sco", ".mp4").apply { deleteOnExit() }

    @Before
    fun setUp() {
        server = StubServer.start()
        sp.clear()
        sp.put("els_sco_info_s1", """{"scoId":"s1","scoName":"第一讲","courseId":"c1"}""")
        sp.put("dm_sco_s1", """{"path":"${file.path}"}""")
        // Every data source reports a duration of 120000 ms, so the player sees a 2:00 video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
    }

    @After
    fun tearDown() {
        close()
        server.stop()
    }

    fun close() = controller?.pause()?.stop()?.destroy()

    fun open(standard: String, position: Any? = null, face: String = "false", time: String = "1"): ElsVideoPlayerActivity {
        // Closes any running player first, so each open gets a fresh activity that reads the
        // course and record written next.
        close()
        sp.put("els_course_info_c1", """{"id":"c1","courseStandard":"$standard","faceDiscernStudy":$face,"faceDiscernTime":"$time"}""")
        // Without a position the sco has no study record. Otherwise the record resumes at that
        // many ms, and the text "null" writes a null position.
        if (position == null) sp.remove("els_sco_record_s1")
        else sp.put("els_sco_record_s1", """{"scoId":"s1","studyComplete":false,"currentPosition":$position}""")
        controller = Robolectric.buildActivity(ElsVideoPlayerActivity::class.java, Intent().putExtra("sco_id", "s1")).setup()
        idleMain()
        return a
    }

    fun idleFor(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
    inline fun <reified T : View> ElsVideoPlayerActivity.v(id: Int) = findViewById<T>(id)!!
    fun ElsVideoPlayerActivity.video() = v<IjkVideoView>(R.id.els_video_player_videoview)
    fun ElsVideoPlayerActivity.text(id: Int) = v<TextView>(id).text.toString()
    fun ElsVideoPlayerActivity.click(id: Int) = v<View>(id).performClick().also { idleMain() }
    fun ElsVideoPlayerActivity.playButton() = click(R.id.els_video_player_play_btn)
}

class ElsVideoPlayerActivityTest : PlayerTestBase() {
    private fun record() = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("s1")
    private fun courseRecord() = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("c1")

    @Test
    fun playsFromTheRecordAndTogglesControls() {
        sp.put("enable_water_mark", true)
        // A saved 20000 ms plus 1 s of play shows 00:21 for the TWOSCREEN and THREESCREEN
        // standards. ONESCREEN shows 00:01, so it ignores the saved position.
        for ((standard, start) in listOf("TWOSCREEN" to "00:21", "THREESCREEN" to "00:21", "ONESCREEN" to "00:01")) {
            open(standard, 20_000)
            idleFor(1)
            assertEquals(start, a.text(R.id.els_video_player_play_time))
        }
        assertEquals("第一讲 02:00", a.text(R.id.els_video_player_sco_name) + " " + a.text(R.id.els_video_player_total_time))
        assertEquals(View.VISIBLE, a.v<View>(R.id.els_video_water_mark).visibility)
        // Clicking the watermark layer first hides the control bar and then shows it again.
        for (shown in listOf(View.GONE, View.VISIBLE)) {
            a.click(R.id.els_video_water_mark_ll)
            assertEquals(shown, a.v<View>(R.id.els_video_player_ctrl_rl).visibility)
        }
    }

    @Test
    fun noFileNoWatermark() {
        file.delete()
        open("TWOSCREEN")
        assertEquals("未找到视频资源", a.text(R.id.els_video_player_ctrl_center))
        assertEquals(View.GONE, a.v<View>(R.id.els_video_water_mark_ll).visibility)
    }

    @Test
    fun savesByPositionUntilRate100ThenQuitAddsCoins() {
        open("TWOSCREEN")
        // Ten seconds of play followed by a pause saves position 10000 in the sco record.
        idleFor(10)
        a.playButton()
        assertEquals(10_000, record().currentPosition)
        a.playButton()
        // Resuming for 111 s reaches 121 s, past the 120 s end, which completes the sco and brings
        // the course rate to 100.
        idleFor(111)
        assertTrue(record().studyComplete)
        assertEquals(100f, courseRecord().studyRate)
        a.click(R.id.els_video_player_sco_name)
        assertTrue(a.isFinishing)
        val coins = server.data.getAsJsonObject("els_coins")
        // The server adds the coins after the quit, asynchronously, so the test waits for a total
        // of 5 before checking that c1 is listed.
        idleUntil { coins["total"].asInt == 5 }
        assertEquals("[\"c1\"]", "${coins["courses"]}")
    }

    @Test
    fun backSavesByTimeAndSyncs() {
        // Under the OTHER standard, playing creates no course record.
        open("OTHER").playButton()
        assertNull(courseRecord())
        open("ONESCREEN", 5_000).playButton()
        // Real time passes while the video is paused, yet the study time asserted below stays
        // under 1000.
        Thread.sleep(1_000) // paused, not study time
        a.playButton()
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idleMain()
        assertTrue(courseRecord().studyTime < 1_000)
        val intent = shadowOf(a).nextStartedService
        // Back starts ElsSyncService for a single, incomplete sync of c1. Running that service
        // posts the s1 record to the server.
        assertEquals(listOf(true, false, "c1"), listOf("singleSync", "isComplete", "courseId").map { intent.extras!![it] })
        Robolectric.buildService(ElsSyncService::class.java, intent).create().startCommand(0, 1)
        val records = server.data.getAsJsonObject("els_study_records")
        idleUntil { records.has("c1") }
        assertTrue("${records["c1"]}".contains("\"scoId\":\"s1\""))
    }

    @Test
    fun forwardDragStopsAtTheRecord() {
        fun ElsVideoPlayerActivity.drag(to: Int): Int {
            val bar = v<SeekBar>(R.id.els_video_player_progress_seekbar)
            // Replays a user drag through the seek bar's listener: start tracking, set the
            // progress, stop tracking.
            shadowOf(bar).onSeekBarChangeListener.run { onStartTrackingTouch(bar); bar.progress = to; onStopTrackingTouch(bar) }
            idleMain()
            return video().currentPosition
        }
        // With a record at 20000, a forward drag to 50000 is held at 20000 and shows a toast,
        // while a backward drag to 5000 is allowed.
        assertEquals(20_000, open("TWOSCREEN", 20_000).drag(50_000))
        assertEquals("对不起，只能移动到曾经学习过的位置", latestToast())
        assertEquals(5_000, a.drag(5_000))
        // With no record, or with a null position, a forward drag stays at 0. SCORM12 allows the
        // full drag.
        assertEquals(0, open("THREESCREEN").drag(50_000))
        assertEquals(0, open("TWOSCREEN", "null").drag(50_000))
        assertEquals(50_000, open("SCORM12").drag(50_000))
    }
}
