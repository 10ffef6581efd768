package com.galmetra.lib.base.bean

/** 用户离线，需重新登录 */
class EventUserOfflineReLogin
