/*
 * Exposes a CC component, biz_web, that serves one action: opening TbcWebActivity with the
 * caller's Bundle passed through under web_intent_data. onCall dispatches on the action name and
 * answers unknown actions with an unsupported-action error. It returns false, and the result is
 * delivered through CC.sendCCResult instead.
 */
package com.galmetra.biz.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.web.ui.TbcWebActivity
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.utils.CCUtils

/**
 * H5
 */
class BizWebComponent : IComponent {

    override fun getName(): String = "biz_web"

    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val context = cc.context
        when (actionName) {
            "web_intent_to_tbc_web_activity" -> intent2TbcWebActivity(cc, context)
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }
        return false
    }

    /**
     * 跳转到H5处理
     * @param cc CC
     * @param context Context
     */
    private fun intent2TbcWebActivity(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        // A missing parameter falls back to an empty Bundle, and getInt then reads 0 for the type
        // key.
        val dataBundle = cc.getParamItem("web_intent_data", Bundle())
        val intent = Intent(context, TbcWebActivity::class.java)
        intent.putExtra("web_intent_data", dataBundle)
        // The online video course type is launched for a result with request code 511, and the
        // cast assumes the context is an Activity.
        if (WebBizConstant.WebJSBridgeType.ONLINE_VIDEO_COURSE.value == dataBundle.getInt("web_intent_data_type")) {
            (context as Activity).startActivityForResult(intent, 511)
        } else {
            context.startActivity(intent)
        }
        // Success is reported after either launch path.
        CC.sendCCResult(cc.callId, CCResult.success())
    }
}
