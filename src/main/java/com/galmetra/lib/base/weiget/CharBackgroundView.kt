/*
 * Rebuilds its children on every setText: one TextView per Char, with a fixed background color,
 * white text and 8 px side padding. An empty string leaves it empty, and because Chars are UTF-16
 * units, a surrogate pair becomes two cells.
 */
package com.galmetra.lib.base.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.galmetra.lib.base.R

/**
 * 每个字符一个带底色的格子
 */
class CharBackgroundView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setText(text: String) {
        removeAllViews()
        text.forEach {
            addView(TextView(context).apply {
                this.text = it.toString()
                setBackgroundResource(R.color.lib_base_char_background)
                setTextColor(Color.WHITE)
                setPadding(8, 0, 8, 0)
            })
        }
    }
}
