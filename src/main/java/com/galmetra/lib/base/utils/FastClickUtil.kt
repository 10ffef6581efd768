/*
 * One clock shared app-wide, and every call records its time. For a real clock time t, calls at t,
 * t+300 and t+900 ms return false, true and false.
 */
package com.galmetra.lib.base.utils

object FastClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * 距上次点击不足 500ms 时为 true
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < MIN_CLICK_DELAY_TIME
        lastClickTime = now
        return fast
    }
}
