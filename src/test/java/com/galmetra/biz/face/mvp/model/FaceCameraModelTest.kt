/*
 * Checks that FaceCameraModel.faceCompare returns an observable that sends nothing until
 * subscribed, then posts one form request per subscription to the compare path. The png helper
 * builds two one-pixel images one colour step apart, so the two base64 params differ and their
 * order can be checked.
 */
package com.galmetra.biz.face.mvp.model

import com.galmetra.biz.face.mvp.model.bean.FaceCompareResultBean
import com.galmetra.idleUntil
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FaceCameraModelTest {
    private val server = StubServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * Encodes a 1×1 PNG of the given RGB colour as base64.
     */
    private fun png(rgb: Int) = Base64.getEncoder().encodeToString(ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", it)
    }.toByteArray())

    @Test
    fun faceCompareSendsOneFormPostPerSubscriptionAndEmitsTheAnswer() {
        val one = png(0x806040)
        val two = png(0x806041)
        val compare = FaceCameraModel().faceCompare(one, two)
        // Building the observable alone must not send any request.
        assertTrue(server.requestsTo("face-api/v3/compare").isEmpty())
        val results = mutableListOf<FaceCompareResultBean>()
        repeat(2) { compare.subscribe { results.add(it) } }
        // Both subscriptions must deliver before their results are checked.
        idleUntil { results.size == 2 }
        // The confidence is compared with a tolerance of 0.1.
        assertEquals(99.9f, results[1].confidence, 0.1f)
        assertEquals(69.1f, results[1].thresholds["1e-4"])
        val requests = server.requestsTo("face-api/v3/compare")
        assertEquals(2 to "POST", requests.size to requests[0].method)
        // The first request holds the two images in argument order, plus the key and secret
        // params.
        assertEquals(mapOf("api_key" to "YOUR_FACE_PP_API_KEY", "api_secret" to "YOUR_FACE_PP_API_SECRET",
            "image_base64_1" to one, "image_base64_2" to two), requests[0].params)
    }
}
