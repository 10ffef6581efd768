package com.galmetra.lib.base.constant

object WebBizConstant {
    /** 网页的 JS 桥类型 */
    enum class WebJSBridgeType(val value: Int) { AUTH_CENTER(4) }
}
