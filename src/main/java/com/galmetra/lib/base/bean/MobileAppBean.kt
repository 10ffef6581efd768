package com.galmetra.lib.base.bean

/** 应用广场的应用 (mobile_app_list) */
data class MobileAppBean(val appCode: String?, val appName: String?)
