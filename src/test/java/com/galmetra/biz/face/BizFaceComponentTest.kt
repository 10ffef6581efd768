package com.galmetra.biz.face

import android.app.Activity
import android.content.Context
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.biz.face.ui.FaceDetectorActivity
import com.galmetra.biz.face.ui.FaceInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BizFaceComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun register() = CC.registerComponent(BizFaceComponent()) // as InitCenter does at start

    private fun call(action: String, context: Context = activity, requestCode: Int = 0): CCResult =
        CC.obtainBuilder("biz_face").setActionName(action).setContext(context).setParamWithNoKey(requestCode)
            .build().call()

    @Test
    fun opensTheFaceScreens() {
        assertTrue(call("face_intent_to_face_info").isSuccess)
        assertEquals(FaceInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(call("face_intent_to_face_detector").isSuccess)
        assertEquals(FaceDetectorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun forResultActionsStartForTheGivenRequestCode() {
        assertTrue(call("face_intent_for_result_to_face_info", requestCode = 7).isSuccess)
        val info = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, info.requestCode)
        assertEquals(FaceInfoActivity::class.java.name, info.intent.component?.className)
        assertTrue(call("face_intent_for_result_to_face_detector", requestCode = 514).isSuccess)
        val detector = shadowOf(activity).nextStartedActivityForResult
        assertEquals(514, detector.requestCode)
        assertEquals(FaceDetectorActivity::class.java.name, detector.intent.component?.className)
        assertTrue(detector.intent.getBooleanExtra("need_failure_punishment", false))
    }

    @Test
    fun nonActivityContextAndUnknownActionGetErrors() {
        val app = RuntimeEnvironment.getApplication()
        val result = call("face_intent_to_face_detector", app) // the error CCUtils sent
        assertEquals(CCResult.CODE_ERROR_BUSINESS, result.code)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("face_intent_to_nowhere").code)
    }
}
