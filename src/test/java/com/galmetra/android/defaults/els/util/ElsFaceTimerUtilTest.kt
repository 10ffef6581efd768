package com.galmetra.android.defaults.els.util

import com.billy.cc.core.component.*
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.els.ui.PlayerTestBase
import com.galmetra.idleMain
import com.galmetra.lib.base.bean.EventFaceCompare
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*

class ElsFaceTimerUtilTest : PlayerTestBase() {
    private val calls = mutableListOf<CC>()

    @Before
    fun registerFace() = CC.registerComponent(object : IComponent {
        override fun getName() = "biz_face"
        override fun onCall(cc: CC) = calls.add(cc).let { false }
    })

    private fun compare(same: Boolean) = EventBus.getDefault().post(EventFaceCompare(same)).also { idleMain() }

    @Test
    fun firesAfterAMinuteAndResumesOnlyForTheSamePersonWhoWasPlaying() {
        val a = open("ONESCREEN", face = "true,\"faceDiscernTime\":\"1\"")
        idleFor(59)
        assertTrue(calls.isEmpty())
        idleFor(1)
        assertEquals(514, calls.single().getParamItemWithNoKey<Int>())
        assertEquals("face_intent_for_result_to_face_detector", calls[0].actionName)
        assertSame(a, calls[0].context)
        assertFalse(a.video().isPlaying)
        compare(false)
        assertFalse(a.video().isPlaying)
        compare(true)
        assertTrue(a.video().isPlaying)
        idleFor(59)
        assertEquals(1, calls.size)
        a.click(R.id.els_video_player_play_btn)
        compare(true)
        assertFalse(a.video().isPlaying)
    }

    @Test
    fun pauseKeepsTheCountAndPlayGoesOn() {
        val a = open("ONESCREEN", face = "true,\"faceDiscernTime\":\"1\"")
        idleFor(30)
        a.click(R.id.els_video_player_play_btn)
        idleFor(60)
        a.click(R.id.els_video_player_play_btn)
        idleFor(29)
        assertTrue(calls.isEmpty())
        idleFor(2)
        assertEquals(1, calls.size)
    }

    @Test
    fun offOrUnparseableTimeNeverFires() {
        for (face in listOf("false,\"faceDiscernTime\":\"1\"", "true,\"faceDiscernTime\":\"x\"")) {
            open("ONESCREEN", face = face)
            idleFor(61)
        }
        assertTrue(calls.isEmpty())
    }
}
