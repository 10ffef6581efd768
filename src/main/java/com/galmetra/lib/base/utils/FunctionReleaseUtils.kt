/*
 * Parses the cloud_setting JSON as a JsonObject and reads the enum constant's name as a Boolean
 * key. A missing setting or key yields false.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject

/**
 * 功能是否开放：云设置 (cloud_setting) 中以功能名为键的开关，缺省为未开放
 */
object FunctionReleaseUtils {
    enum class FunctionName { WECHAT_SHARE, COMMUNITY, AUTH_CENTER }

    fun isReleaseFunction(name: FunctionName): Boolean =
        TbcSPUtils.getSP().getString(TbcSPUtils.Constant.CLOUD_SETTING, null)
            ?.let { GsonUtils.fromJson(it, JsonObject::class.java).get(name.name)?.asBoolean } ?: false
}
