/*
 * Sends an analytics event as GsonUtils JSON, in the keyless parameter of a child_provide call
 * with action child_event_statistics_provide; the result is not read.
 */
package com.galmetra.lib.base.utils

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.bean.EventStatisticsBean

object EventStatisticsUtils {
    /** 交给应用的 child_provide 组件保存 */
    fun eventStatistics(bean: EventStatisticsBean) {
        CC.obtainBuilder("child_provide")
            .setActionName("child_event_statistics_provide")
            .setParamWithNoKey(GsonUtils.toJson(bean))
            .build()
            .call()
    }
}
