package com.galmetra.lib.base.net

/** 按接口类型创建 Retrofit 服务 */
inline fun <reified T> createApiService(): T = RetrofitManager.createApiService(T::class.java)
