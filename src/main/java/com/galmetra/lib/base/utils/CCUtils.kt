/*
 * Returns false when the caller's context is an Activity. Otherwise it sends an error CCResult
 * under the call's id and returns true, so callers stop.
 */
package com.galmetra.lib.base.utils

import android.app.Activity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult

object CCUtils {
    /**
     * 调用方的 context 不是 Activity 时无法打开页面：回复错误结果并返回 true
     */
    @JvmStatic
    fun checkContextInstanceOfActivity(cc: CC): Boolean {
        if (cc.context is Activity) return false
        CC.sendCCResult(cc.callId, CCResult.error("context is not an Activity"))
        return true
    }
}
