package com.galmetra.lib.base.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoaderUtils {
    fun loadImage(context: Context, imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView)
    }
}
