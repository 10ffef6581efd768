/*
 * Cycles a text list through a TextSwitcher whose two views are single-line and ellipsized at the
 * end. A self-reposting Runnable advances the index modulo the list size.
 */
package com.galmetra.lib.base.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextSwitcher
import android.widget.TextView

/** 轮播文字：startSwitcher 后每 3 秒换下一条 (离开窗口时暂停，回到窗口后继续) */
class TextSwitcherView(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs) {
    private var texts: List<String> = emptyList()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            index = (index + 1) % texts.size
            setText(texts[index])
            postDelayed(this, 3000)
        }
    }

    val isEmpty get() = texts.isEmpty()

    init {
        setFactory { TextView(context).apply { setSingleLine(); ellipsize = TextUtils.TruncateAt.END } }
    }

    fun setTextData(list: List<String>) {
        texts = list
    }

    fun startSwitcher() {
        // Removing the pending runnable first stops repeated starts from running two cycles. With
        // one text or none, nothing is scheduled; three texts show 0, 1, 2, 0 at 3 s steps.
        removeCallbacks(next)
        index = 0
        setCurrentText(texts.firstOrNull())
        if (texts.size > 1) postDelayed(next, 3000)
    }
}
