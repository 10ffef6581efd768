package com.galmetra.lib.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

open class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // utilcode first, as its own provider does on a device: it must see each activity's lifecycle first
        Utils.init(this)
    }
}
