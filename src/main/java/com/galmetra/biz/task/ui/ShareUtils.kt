/*
 * Shares a task link as plain text through the system chooser; the body is the text, a space, then
 * the url, and isStudyMap does not change it.
 */
package com.galmetra.biz.task.ui

import android.content.Context
import android.content.Intent

object ShareUtils {
    /** 以系统分享面板分享任务链接 */
    @Suppress("UNUSED_PARAMETER")
    fun showShareDialog(context: Context, url: String?, title: String, text: String, isStudyMap: Boolean) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, "$text $url")
        context.startActivity(Intent.createChooser(send, title))
    }
}
