/*
 * At most one progress dialog exists: showing a new one first dismisses the previous one, and
 * dismissing when none is shown does nothing.
 */
package com.galmetra.lib.base.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog

/** 加载中对话框，一次一个 */
object LoadingUtils {
    private var dialog: Dialog? = null

    fun showLoading(activity: Activity) {
        dismissLoading()
        dialog = ProgressDialog.show(activity, null, null)
    }

    fun dismissLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
