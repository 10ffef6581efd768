package com.galmetra.lib.base.bean

/** 手机应用（mobile_app_list 中的一项） */
class MobileAppBean(val appCode: String?, val appName: String?, val appIcon: String?, val appUrl: String?)
