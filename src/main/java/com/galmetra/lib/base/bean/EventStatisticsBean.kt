/*
 * Analytics event record; the companion builds a share event under the daily_check_in app code.
 */
package com.galmetra.lib.base.bean

/**
 * 埋点事件，字段与应用的 EventCollection 相同
 */
class EventStatisticsBean(val eventType: String, val eventName: String, val appCode: String) {
    companion object {
        /** 签到卡片分享 */
        fun createSignInShareEvent(name: String) = EventStatisticsBean("share", name, "daily_check_in")
    }
}
