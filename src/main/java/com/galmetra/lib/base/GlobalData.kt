/*
 * Process-wide singleton that reads the current user and the cloud settings from TbcSPUtils
 * preferences on every access and parses the stored JSON with GsonUtils. Nothing is cached, so the
 * next userInfo read sees a setUserInfo write.
 */
package com.galmetra.lib.base

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcSPUtils

/**
 * 全局数据：当前用户与云设置，保存在 tbc 偏好中
 */
class GlobalData private constructor() {
    companion object {
        private val instance = GlobalData()

        @JvmStatic
        fun getInstance() = instance
    }

    class CloudSetting(val sign: Boolean = false, val autoSign: Boolean = false)

    val userInfo: UserInfoBean?
        get() = TbcSPUtils.getSP().getString("user_info", null)?.let { GsonUtils.fromJson(it, UserInfoBean::class.java) }

    fun setUserInfo(json: String) = TbcSPUtils.getSP().put("user_info", json)

    /**
     * With no stored setting this yields a default CloudSetting with both flags false.
     */
    fun getCloudSetting(): CloudSetting =
        TbcSPUtils.getSP().getString(TbcSPUtils.Constant.CLOUD_SETTING, null)
            ?.let { GsonUtils.fromJson(it, CloudSetting::class.java) } ?: CloudSetting()
}
