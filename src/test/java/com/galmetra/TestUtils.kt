package com.galmetra

import android.os.Looper
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs what is posted to the main looper. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** The text of the latest toast, whether shown by Toast.makeText or by utilcode's ToastUtils. */
fun latestToast(): String? {
    idleMain()
    val toast = ShadowToast.getLatestToast() ?: return null
    return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()
}
