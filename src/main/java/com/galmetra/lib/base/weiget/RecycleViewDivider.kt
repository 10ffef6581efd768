/*
 * Adds px below every item, including the last, because the offset ignores position.
 */
package com.galmetra.lib.base.weiget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 列表项之间留出 px 的间隔 */
class RecycleViewDivider(private val px: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = px
    }
}
