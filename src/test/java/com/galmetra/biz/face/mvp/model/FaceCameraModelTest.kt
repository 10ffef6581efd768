package com.galmetra.biz.face.mvp.model

import com.galmetra.idleUntil
import com.galmetra.biz.face.mvp.model.bean.FaceCompareResultBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FaceCameraModelTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun png(rgb: Int): String {
        val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 4) for (y in 0 until 4) image.setRGB(x, y, rgb)
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    @Test
    fun faceCompareSendsOneFormPostPerSubscriptionAndEmitsTheAnswer() {
        val one = png(0x806040)
        val two = png(0x806041)
        val compare = FaceCameraModel().faceCompare(one, two)
        assertTrue(server.requestsTo("face-api/v3/compare").isEmpty())
        repeat(2) {
            val results = mutableListOf<FaceCompareResultBean>()
            compare.subscribe { results.add(it) }
            idleUntil { results.isNotEmpty() }
            assertEquals(99.9f, results.single().confidence, 0.1f)
            assertEquals(69.1f, results.single().thresholds["1e-4"])
        }
        val requests = server.requestsTo("face-api/v3/compare")
        assertEquals(2, requests.size)
        assertEquals("POST", requests[0].method)
        assertEquals(mapOf("api_key" to "YOUR_FACE_PP_API_KEY", "api_secret" to "YOUR_FACE_PP_API_SECRET",
            "image_base64_1" to one, "image_base64_2" to two), requests[0].params)
    }
}
