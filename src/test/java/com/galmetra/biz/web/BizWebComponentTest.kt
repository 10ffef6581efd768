package com.galmetra.biz.web

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.biz.web.ui.TbcWebActivity
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BizWebComponentTest {
    init {
        CC.registerComponent(BizWebComponent()) // as InitCenter will
    }

    private fun call(context: Any, type: Int, action: String = "web_intent_to_tbc_web_activity") =
        CC.obtainBuilder("biz_web").setActionName(action).setContext(context as android.content.Context)
            .addParam("web_intent_data", Bundle().apply { putString("web_intent_data_title", "T"); putInt("web_intent_data_type", type) })
            .build().call()

    @Test
    fun opensTbcWebActivityWithBundleAndVideoCourseForResult() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(true, call(activity, WebJSBridgeType.OTHER_LINK.value).isSuccess)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TbcWebActivity::class.java.name, intent.component?.className)
        assertEquals("T", intent.getBundleExtra("web_intent_data")?.getString("web_intent_data_title"))

        call(activity, WebJSBridgeType.ONLINE_VIDEO_COURSE.value)
        assertEquals(511, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun nonActivityContextAndUnknownActionAnswerErrors() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(false, call(app, WebJSBridgeType.OTHER_LINK.value).isSuccess)
        assertNull(shadowOf(app).nextStartedActivity)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call(activity, 1, "nope").code)
    }
}
