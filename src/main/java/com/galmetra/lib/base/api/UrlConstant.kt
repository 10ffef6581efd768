/*
 * BASE_URL rereads the base.url system property on each access, while WEB_BASE_URL copies it once
 * at initialization.
 */
package com.galmetra.lib.base.api

object UrlConstant {
    /** 接口地址：系统属性 base.url 可改指向，默认正式环境 */
    val BASE_URL: String get() = System.getProperty("base.url", "http://localhost:8080")

    var WEB_BASE_URL = BASE_URL
}
