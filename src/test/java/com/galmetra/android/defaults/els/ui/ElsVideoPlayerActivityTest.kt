package com.galmetra.android.defaults.els.ui

import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.els.repository.*
import com.galmetra.android.defaults.els.service.ElsSyncService
import com.galmetra.android.defaults.els.widget.IjkVideoView
import com.galmetra.idleMain
import com.galmetra.latestToast
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** A stored sco of course c1 whose 2-minute file the MediaPlayer shadow plays. */
@RunWith(RobolectricTestRunner::class)
open class PlayerTestBase {
    lateinit var server: StubServer
    var controller: ActivityController<ElsVideoPlayerActivity>? = null
    val sp get() = TbcSPUtils.getSP()
    val file: File = File.createTempFile("sco", ".mp4").apply { deleteOnExit() }

    @Before
    fun setUp() {
        server = StubServer.start()
        sp.clear()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), MediaInfo(120_000, 0))
    }

    @After
    fun tearDown() {
        close()
        server.stop()
    }

    fun close() = controller?.pause()?.stop()?.destroy()

    fun open(standard: String, position: Int? = null, path: String = file.path, face: String = "false,\"faceDiscernTime\":\"1\""): ElsVideoPlayerActivity {
        close()
        sp.put("els_course_info_c1", """{"id":"c1","courseStandard":"$standard","faceDiscernStudy":$face}""")
        sp.put("els_sco_info_s1", """{"scoId":"s1","scoName":"第一讲","courseId":"c1"}""")
        sp.put("dm_sco_s1", """{"path":"$path"}""")
        if (position == null) sp.remove("els_sco_record_s1")
        else sp.put("els_sco_record_s1", """{"scoId":"s1","studyComplete":false,"currentPosition":$position}""")
        controller = Robolectric.buildActivity(ElsVideoPlayerActivity::class.java, Intent().putExtra("sco_id", "s1")).setup()
        idleMain()
        return controller!!.get()
    }

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    inline fun <reified T : View> ElsVideoPlayerActivity.v(id: Int) = findViewById<T>(id)!!
    fun ElsVideoPlayerActivity.video() = v<IjkVideoView>(R.id.els_video_player_videoview)
    fun ElsVideoPlayerActivity.text(id: Int) = v<TextView>(id).text.toString()
    fun ElsVideoPlayerActivity.click(id: Int) = v<View>(id).performClick().also { idleMain() }
    fun await(done: () -> Boolean) {
        repeat(500) { if (done()) return; Thread.sleep(20); idleMain() }
        fail("timed out")
    }
}

class ElsVideoPlayerActivityTest : PlayerTestBase() {
    @Test
    fun playsStoredScoFromItsPositionAndTogglesControls() {
        sp.put("enable_water_mark", true)
        for ((standard, start) in listOf("TWOSCREEN" to "00:21", "THREESCREEN" to "00:21", "ONESCREEN" to "00:01")) {
            val a = open(standard, 20_000)
            assertTrue(a.video().isPlaying)
            idleFor(1)
            assertEquals(start, a.text(R.id.els_video_player_play_time))
        }
        val a = controller!!.get()
        assertEquals("第一讲", a.text(R.id.els_video_player_sco_name))
        assertEquals("02:00", a.text(R.id.els_video_player_total_time))
        idleFor(1)
        assertEquals("00:02", a.text(R.id.els_video_player_play_time))
        assertEquals(2, a.v<SeekBar>(R.id.els_video_player_progress_seekbar).progress / 1000)
        assertEquals(View.VISIBLE, a.v<View>(R.id.els_video_water_mark).visibility)
        a.click(R.id.els_video_water_mark_ll)
        assertEquals(View.GONE, a.v<View>(R.id.els_video_player_ctrl_rl).visibility)
        a.click(R.id.els_video_water_mark_ll)
        assertEquals(View.VISIBLE, a.v<View>(R.id.els_video_player_ctrl_rl).visibility)
    }

    @Test
    fun missingFileShowsMessageWithoutWatermark() {
        val a = open("TWOSCREEN", path = "/no/such.mp4")
        assertEquals("未找到视频资源", a.text(R.id.els_video_player_ctrl_center))
        assertEquals(View.GONE, a.v<View>(R.id.els_video_water_mark_ll).visibility)
    }

    @Test
    fun pauseAndCompletionSaveUntilRateIs100ThenTitleQuitAddsCoins() {
        val a = open("TWOSCREEN")
        idleFor(10)
        a.click(R.id.els_video_player_play_btn)
        val record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("s1")
        assertEquals(10_000, record.currentPosition)
        assertFalse(record.studyComplete)
        a.click(R.id.els_video_player_play_btn)
        idleFor(111)
        assertTrue(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("s1").studyComplete)
        assertEquals(100f, ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("c1").studyRate)
        a.click(R.id.els_video_player_sco_name)
        assertTrue(a.isFinishing)
        val coins = server.data.getAsJsonObject("els_coins")
        await { coins["total"].asInt == 5 }
        assertEquals("c1", coins.getAsJsonArray("courses")[0].asString)
    }

    @Test
    fun backSavesByElapsedTimeAndSyncsRecords() {
        val a = open("OTHER")
        a.click(R.id.els_video_player_play_btn)
        assertNull(ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("c1"))
        open("ONESCREEN", 5_000).onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idleMain()
        assertNotNull(ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("c1"))
        val intent = shadowOf(controller!!.get()).nextStartedService
        assertTrue(intent.getBooleanExtra("singleSync", false))
        assertFalse(intent.getBooleanExtra("isComplete", true))
        assertEquals("c1", intent.getStringExtra("courseId"))
        Robolectric.buildService(ElsSyncService::class.java, intent).create().startCommand(0, 1)
        val records = server.data.getAsJsonObject("els_study_records")
        await { records.has("c1") }
        assertEquals("s1", records.getAsJsonObject("c1").getAsJsonArray("scoRecords")[0].asJsonObject["scoId"].asString)
    }

    @Test
    fun forwardDragOnPositionStandardsStopsAtTheRecord() {
        fun drag(a: ElsVideoPlayerActivity, to: Int): Int {
            val bar = a.v<SeekBar>(R.id.els_video_player_progress_seekbar)
            val listener = shadowOf(bar).onSeekBarChangeListener
            listener.onStartTrackingTouch(bar)
            bar.progress = to
            listener.onStopTrackingTouch(bar)
            idleMain()
            return a.video().currentPosition
        }
        val a = open("TWOSCREEN", 20_000)
        assertEquals(20_000, drag(a, 50_000))
        assertEquals("对不起，只能移动到曾经学习过的位置", latestToast())
        assertEquals(5_000, drag(a, 5_000))
        assertEquals(0, drag(open("THREESCREEN"), 50_000))
        assertEquals(50_000, drag(open("SCORM12"), 50_000))
    }
}
