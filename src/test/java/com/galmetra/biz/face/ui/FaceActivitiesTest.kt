package com.galmetra.biz.face.ui

import com.galmetra.idleUntil
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import com.galmetra.lib.base.bean.EventFaceCompare
import com.galmetra.lib.base.utils.TbcSPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FaceActivitiesTest {
    private lateinit var server: StubServer
    private val events = mutableListOf<Boolean>()

    @Subscribe
    fun onFaceCompare(event: EventFaceCompare) {
        events.add(event.isSamePerson)
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    private fun detector(punish: Boolean) = Intent(RuntimeEnvironment.getApplication(), FaceDetectorActivity::class.java)
        .putExtra("need_failure_punishment", punish)

    /** Hands the screen's capture request a photo of one colour; waits until it finishes or compares. */
    private fun <T : Activity> shoot(activity: T, color: Int): T {
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val compared = events.size
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        idleUntil { activity.isFinishing || events.size > compared }
        return activity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun faceInfoKeepsTheHandedPhotoAsBase64() {
        val info = shoot(open(FaceInfoActivity::class.java), Color.RED)
        val kept = TbcSPUtils.getSP().getString(TbcSPUtils.Constant.FACE_IMAGE_BASE64)
        val image = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(kept)))
        val rgb = image.getRGB(4, 4) // red, within what JPEG loses
        assertTrue(Color.red(rgb) > 240 && Color.green(rgb) < 16 && Color.blue(rgb) < 16)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
    }

    @Test
    fun detectorComparesWithTheKeptPhotoAndFinishesWithItsResult() {
        shoot(open(FaceInfoActivity::class.java), Color.RED)
        val same = shoot(open(FaceDetectorActivity::class.java, detector(true)), Color.RED)
        assertEquals(Activity.RESULT_OK, shadowOf(same).resultCode)
        val other = shoot(open(FaceDetectorActivity::class.java, detector(true)), Color.BLUE)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
        assertEquals(listOf(true, false), events)
    }

    @Test
    fun detectorWithoutPunishmentRetakesAfterAnotherFace() {
        shoot(open(FaceInfoActivity::class.java), Color.RED)
        val detector = shoot(open(FaceDetectorActivity::class.java, detector(false)), Color.BLUE)
        assertEquals(listOf(false), events)
        assertFalse(detector.isFinishing)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(detector).peekNextStartedActivityForResult().intent.action)
    }
}
