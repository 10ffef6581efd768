package com.galmetra.lib.base.utils

object FastClickUtil {
    private var lastClickTime = 0L

    /** True when the previous click was less than 500 ms ago. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }
}
