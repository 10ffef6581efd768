/*
 * Drives FaceInfoActivity and FaceDetectorActivity through their camera capture and checks what
 * they keep, what they post and how they finish. The test registers itself on the default EventBus
 * to collect each face comparison result. shoot opens a screen, answers its capture intent with a
 * solid-colour bitmap, and waits until the screen finishes or a new event arrives. The detector
 * test relies on an info screen having stored a photo first.
 */
package com.galmetra.biz.face.ui

import android.app.Activity
import android.app.Activity.*
import android.content.Intent
import android.graphics.*
import android.provider.MediaStore.ACTION_IMAGE_CAPTURE
import com.galmetra.idleUntil
import com.galmetra.lib.base.bean.EventFaceCompare
import com.galmetra.lib.base.utils.TbcSPUtils
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FaceActivitiesTest {
    private val server = StubServer.start()
    /**
     * isSamePerson of each comparison, in arrival order.
     */
    private val events = mutableListOf<Boolean>()

    /**
     * Registered in init and unregistered in tearDown, so events from one test instance never
     * reach another.
     */
    init { EventBus.getDefault().register(this) }

    @Subscribe
    fun onFaceCompare(event: EventFaceCompare) { events.add(event.isSamePerson) }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    /** Opens the screen and answers its capture request with a photo of one colour. */
    private fun <T : Activity> shoot(type: Class<T>, color: Int, punish: Boolean = true): T {
        // punish is passed to the screen as the need_failure_punishment extra.
        val activity = buildActivity(type, Intent().putExtra("need_failure_punishment", punish)).setup().get()
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ACTION_IMAGE_CAPTURE, capture.action)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // The event count before the result lets the wait below tell a new comparison apart from
        // older ones.
        val compared = events.size
        shadowOf(activity).receiveResult(capture, RESULT_OK, Intent().putExtra("data", photo))
        // Returns once either the activity finishes or a comparison event has been posted.
        idleUntil { activity.isFinishing || events.size > compared }
        return activity
    }

    @Test
    fun faceInfoKeepsTheHandedPhotoAsBase64() {
        shoot(FaceInfoActivity::class.java, Color.RED)
        val kept = TbcSPUtils.getSP().getString(TbcSPUtils.Constant.FACE_IMAGE_BASE64)
        val rgb = ImageIO.read(Base64.getDecoder().decode(kept).inputStream()).getRGB(4, 4) // red, within what JPEG loses
        // Masking to the top four bits of each channel tolerates small JPEG errors: red must stay
        // at or above 0xF0, while green and blue stay below 0x10.
        assertEquals(0xF00000, rgb and 0xF0F0F0)
    }

    @Test
    fun detectorComparesWithTheKeptPhotoAndFinishesWithItsResult() {
        shoot(FaceInfoActivity::class.java, Color.RED)
        // Same colour as the kept photo gives a result of OK. A different colour with punishment
        // on gives cancelled.
        assertEquals(RESULT_OK, shadowOf(shoot(FaceDetectorActivity::class.java, Color.RED)).resultCode)
        assertEquals(RESULT_CANCELED, shadowOf(shoot(FaceDetectorActivity::class.java, Color.BLUE)).resultCode)
        // Without punishment, a mismatch keeps the screen open and starts another capture.
        val retake = shoot(FaceDetectorActivity::class.java, Color.BLUE, punish = false)
        assertFalse(retake.isFinishing)
        assertEquals(ACTION_IMAGE_CAPTURE, shadowOf(retake).peekNextStartedActivityForResult().intent.action)
        // One comparison per detector shot: the match first, then both mismatches.
        assertEquals(listOf(true, false, false), events)
    }
}
