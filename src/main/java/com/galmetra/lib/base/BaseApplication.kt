package com.galmetra.lib.base

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
