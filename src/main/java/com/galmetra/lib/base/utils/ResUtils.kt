/*
 * Resource lookups through the application context stored in BaseApplication. They therefore use
 * app-level configuration rather than an Activity theme, and they throw
 * UninitializedPropertyAccessException if called before BaseApplication.onCreate sets that
 * context.
 */
package com.galmetra.lib.base.utils

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.galmetra.lib.base.BaseApplication

object ResUtils {
    fun getString(id: Int): String = BaseApplication.context.getString(id)

    fun getString(id: Int, vararg args: Any?): String = BaseApplication.context.getString(id, *args)

    fun getColor(id: Int): Int = ContextCompat.getColor(BaseApplication.context, id)

    fun getDimension(id: Int): Float = BaseApplication.context.resources.getDimension(id)

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(BaseApplication.context, id)

    fun getStringArray(id: Int): Array<String> = BaseApplication.context.resources.getStringArray(id)
}
