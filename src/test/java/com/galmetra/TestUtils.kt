package com.galmetra

import android.os.Looper
import java.time.Duration
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A 1 x 1 PNG in Base64. */
const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg=="

/** Runs what is posted to the main looper. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** The text of the latest toast, whether shown by Toast.makeText or by utilcode's ToastUtils. */
fun latestToast(): String? {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // utilcode delays a toast that replaces another
    val toast = ShadowToast.getLatestToast()
    if (toast == null) { // utilcode shows it in a window of its own when an activity is on top
        val windows = android.view.WindowManagerGlobal.getInstance()
        return windows.viewRootNames.mapNotNull { windows.getRootView(it)?.findViewById<TextView>(android.R.id.message) }
            .lastOrNull()?.text?.toString()
    }
    return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()
}

/** Runs the main looper until [done] holds (the stub server answered), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idleMain()
    }
}
