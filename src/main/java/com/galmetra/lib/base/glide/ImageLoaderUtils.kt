/*
 * Glide wrapper in which one resource id serves as the loading placeholder, the error image and
 * the fallback for a null url.
 */
package com.galmetra.lib.base.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoaderUtils {
    /** 加载网络图片；加载中、失败或没有地址时显示 placeholder */
    fun loadImage(context: Context, imageView: ImageView, url: String?, placeholder: Int = 0) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView)
    }
}
