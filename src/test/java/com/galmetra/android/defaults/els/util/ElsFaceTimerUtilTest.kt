/*
 * Checks the face-check timer during video play, reusing PlayerTestBase. A biz_face component
 * registered before each test records calls instead of opening a detector, and compare posts a
 * comparison result on EventBus. The check fires after 60 s of play and keeps the video paused
 * until the same person is confirmed. Only playing time counts toward it. It never fires when the
 * check is off, the time cannot be parsed, or the timer is released.
 */
package com.galmetra.android.defaults.els.util

import com.billy.cc.core.component.*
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
    fun firesAndResumesForTheSamePersonIfPlaying() {
        open("ONESCREEN", face = "true")
        idleFor(60)
        // The one call carries the asserted request code and the face detector action, with the
        // player as its context.
        with(calls.single()) { assertEquals(listOf(514, "face_intent_for_result_to_face_detector", a), listOf(getParamItemWithNoKey<Int>(), actionName, context)) }
        assertFalse(a.video().isPlaying)
        compare(false)
        assertFalse(a.video().isPlaying)
        compare(true)
        assertEquals(true to 5, a.video().run { isPlaying to currentPosition / 10_000 }) // where it paused, near 60 s
        idleFor(59)
        assertEquals(1, calls.size)
        a.playButton()
        compare(true)
        // A same-person result does not resume a video the user paused.
        assertFalse(a.video().isPlaying)
    }

    @Test
    fun pauseKeepsTheCount() {
        open("ONESCREEN", face = "true")
        idleFor(30)
        a.playButton()
        idleFor(60)
        a.playButton()
        // 30 s of play before the pause plus 29 s after it makes 59 s, so nothing fires. Two more
        // seconds pass 60 s and fire once.
        idleFor(29)
        assertTrue(calls.isEmpty())
        idleFor(2)
        assertEquals(1, calls.size)
    }

    @Test
    fun offUnparseableTimeOrReleasedNeverFires() {
        open("ONESCREEN")
        idleFor(61)
        open("ONESCREEN", face = "true", time = "x")
        idleFor(61)
        open("ONESCREEN", face = "true")
        idleFor(30)
        // Releasing the timer halfway stops the 60 s check from ever firing.
        ElsFaceTimerUtil.getInstance("1").release()
        idleFor(31)
        assertTrue(calls.isEmpty())
    }
}
