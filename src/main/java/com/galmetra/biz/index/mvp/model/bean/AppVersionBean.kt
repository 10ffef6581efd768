package com.galmetra.biz.index.mvp.model.bean

/**
 * 最新版本；update 为服务端比较所传版本得出的是否有更新
 */
class AppVersionBean(val versionName: String?, val content: String?, val downloadUrl: String?, val update: Boolean)
