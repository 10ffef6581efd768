/*
 * Walks the view tree depth-first and sets to GONE each view whose content description is exactly
 * 下载 or 分享, recursing into every ViewGroup's children.
 */
package com.galmetra.biz.web.utils

import android.view.View
import android.view.ViewGroup

object X5WebVideoUtils {
    private val HIDDEN = setOf("下载", "分享")

    /**
     * 隐藏视频界面里内容描述为“下载”“分享”的按钮
     */
    fun removeDownloadAndShare(view: View) {
        if (view.contentDescription?.toString() in HIDDEN) view.visibility = View.GONE
        if (view is ViewGroup) for (i in 0 until view.childCount) removeDownloadAndShare(view.getChildAt(i))
    }
}
