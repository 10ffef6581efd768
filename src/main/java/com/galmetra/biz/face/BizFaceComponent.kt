/*
 * Routes CC component calls to the face screens by action name: two action names start
 * FaceInfoActivity and two start FaceDetectorActivity, one of each pair using
 * startActivityForResult. Each launch helper first consults CCUtils.checkContextInstanceOfActivity
 * and then sends CCResult.success for the call id. Callers reach this component through the name
 * returned by getName.
 */
package com.galmetra.biz.face

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.face.ui.FaceDetectorActivity
import com.galmetra.biz.face.ui.FaceInfoActivity
import com.galmetra.lib.base.utils.CCUtils

class BizFaceComponent : IComponent {
    /**
     * Branches on the action name and returns false on every path, leaving the result to be sent
     * through CC.sendCCResult with the call id.
     */
    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val context = cc.context
        when (actionName) {
            "face_intent_to_face_info" -> {
                intent2FaceInfoActivity(cc, context)
                return false
            }
            "face_intent_for_result_to_face_info" -> {
                intent2FaceInfoActivityForResult(cc, context)
                return false
            }
            "face_intent_to_face_detector" -> {
                intent2FaceDetectorActivity(cc, context)
                return false
            }
            "face_intent_for_result_to_face_detector" -> {
                intent2FaceDetectorActivityForResult(cc, context)
                return false
            }
            else -> {
                // Any action name not listed above gets an unsupported-action-name error result.
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
    }

    private fun intent2FaceInfoActivity(cc: CC, context: Context) {
        // When this check returns true, the method returns without starting an activity or sending
        // a result from here.
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        context.startActivity(Intent(context, FaceInfoActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun intent2FaceInfoActivityForResult(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        // startActivityForResult exists only on Activity, so the launch happens only for an
        // Activity context; the success result below is sent in either case.
        if (context is Activity) {
            // request code is passed as the call's unnamed parameter
            val requestCode: Int = cc.getParamItemWithNoKey()
            context.startActivityForResult(Intent(context, FaceInfoActivity::class.java), requestCode)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun intent2FaceDetectorActivity(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        context.startActivity(Intent(context, FaceDetectorActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun intent2FaceDetectorActivityForResult(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        if (context is Activity) {
            // request code is passed as the call's unnamed parameter
            val requestCode: Int = cc.getParamItemWithNoKey()
            val intent = Intent(context, FaceDetectorActivity::class.java)
            // This boolean extra is set only on the for-result detector launch, not on the plain
            // detector launch.
            intent.putExtra("need_failure_punishment", true)
            context.startActivityForResult(intent, requestCode)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * Callers pass this name to CC to address this component.
     */
    override fun getName(): String {
        return "biz_face"
    }
}
