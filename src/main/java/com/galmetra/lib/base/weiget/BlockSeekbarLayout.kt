/*
 * Ties a horizontal scroller to a seek bar, so the bar's progress follows the scroll offset in
 * pixels. setSeekbar must be called after the content changes, to size the bar's range.
 */
package com.galmetra.lib.base.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * 横向滑动的格子 (child 0: HorizontalScrollView) 与其下的进度条 (child 1: SeekBar)，
 * 进度条跟随滑动位置，格子超出宽度时才显示
 */
class BlockSeekbarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val scrollView get() = getChildAt(0) as HorizontalScrollView
    private val seekBar get() = getChildAt(1) as SeekBar

    override fun onFinishInflate() {
        super.onFinishInflate()
        scrollView.viewTreeObserver.addOnScrollChangedListener { seekBar.progress = scrollView.scrollX }
    }

    fun setSeekbar() {
        scrollView.post {
            // Posting waits for layout. For example, 900 px of content in a 600 px scroller gives
            // a max of 300, while content no wider than the scroller hides the bar.
            val range = scrollView.getChildAt(0).width - scrollView.width
            seekBar.max = range
            seekBar.visibility = if (range > 0) VISIBLE else GONE
        }
    }
}
