/*
 * Page-type codes for H5 pages; callers put the Int value, not the enum, into intents such as
 * web_intent_data_type.
 */
package com.galmetra.lib.base.constant

object WebBizConstant {
    /**
     * H5 页面类型，决定注册哪些 JS 桥方法；没有值为 0（缺省的类型读作 0，走默认分支）
     */
    enum class WebJSBridgeType(val value: Int) {
        OTHER_LINK(1),
        ONLINE_VIDEO_COURSE(2),
        LEARNING_FILE(3),
        AUTH_CENTER(4),
        WORK_CENTER(5),
        ANNUAL_BILL(6),
        CERTIFICATION(7)
    }
}
