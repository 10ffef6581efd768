/*
 * Calls the biz_face component through CC and checks which activity each action starts. The call
 * helper passes the request code as a keyless param. A non-activity context is rejected with a
 * business error and starts nothing, and an unknown action gets the unsupported-action code. Each
 * of the two screens has both a plain action and a for-result action.
 */
package com.galmetra.biz.face

import android.app.Activity
import android.content.Context
import com.billy.cc.core.component.*
import com.galmetra.biz.face.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BizFaceComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * requestCode defaults to 0 and matters only for the for-result actions.
     */
    private fun call(action: String, context: Context = activity, requestCode: Int = 0) =
        CC.obtainBuilder("biz_face").setActionName(action).setContext(context).setParamWithNoKey(requestCode).build().call()

    @Test
    fun opensTheFaceScreensOnlyFromAnActivityAndForKnownActions() {
        val app = RuntimeEnvironment.getApplication()
        // From the application context the call fails with a business error and nothing is
        // started.
        assertEquals(CCResult.CODE_ERROR_BUSINESS, call("face_intent_to_face_detector", app).code)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call("nope").code)
        val shadow = shadowOf(activity)
        for ((screen, type) in mapOf("info" to FaceInfoActivity::class.java, "detector" to FaceDetectorActivity::class.java)) {
            assertTrue(call("face_intent_to_face_$screen").isSuccess)
            assertEquals(type.name, shadow.nextStartedActivity.component?.className)
            // The 514 passed as the keyless param should come back as the request code of the
            // started activity.
            assertTrue(call("face_intent_for_result_to_face_$screen", requestCode = 514).isSuccess)
            val started = shadow.nextStartedActivityForResult
            assertEquals(514 to type.name, started.requestCode to started.intent.component?.className)
            // Only the detector screen is started with need_failure_punishment set to true.
            assertEquals(screen == "detector", started.intent.getBooleanExtra("need_failure_punishment", false))
        }
    }
}
