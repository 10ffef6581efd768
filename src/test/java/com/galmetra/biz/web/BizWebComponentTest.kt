/*
 * Calls the biz_web component through CC with a bundle holding a title and a link type, and checks
 * which activity starts. An application context fails and starts nothing, and an unknown action
 * gets the unsupported-action code. From an activity, the default action opens TbcWebActivity and
 * passes the bundle on.
 */
package com.galmetra.biz.web

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.billy.cc.core.component.*
import com.galmetra.biz.web.ui.TbcWebActivity
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BizWebComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The action defaults to the one that opens TbcWebActivity; type goes into the bundle as the
     * link type.
     */
    private fun call(context: Context, type: Int, action: String = "web_intent_to_tbc_web_activity") =
        CC.obtainBuilder("biz_web").setActionName(action).setContext(context)
            .addParam("web_intent_data", Bundle().apply { putString("web_intent_data_title", "T"); putInt("web_intent_data_type", type) })
            .build().call()

    @Test
    fun opensTbcWebActivityOnlyFromAnActivityAndForKnownAction() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(call(app, OTHER_LINK.value).isSuccess)
        assertNull(shadowOf(app).nextStartedActivity)
        // The type does not matter here, since the action name alone is rejected.
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call(activity, 1, "nope").code)
        assertTrue(call(activity, OTHER_LINK.value).isSuccess)
        val intent = shadowOf(activity).nextStartedActivity
        val title = intent.getBundleExtra("web_intent_data")?.getString("web_intent_data_title")
        assertEquals(TbcWebActivity::class.java.name to "T", intent.component?.className to title)
        // The online video course type starts the page for a result, with request code 511.
        call(activity, ONLINE_VIDEO_COURSE.value)
        assertEquals(511, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }
}
