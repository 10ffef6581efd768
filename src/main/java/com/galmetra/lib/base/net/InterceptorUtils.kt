/*
 * Rebuilds every request URL with five common query parameters: corp code, session id, locale
 * (default zh_CN), app version and mobileType=android.
 */
package com.galmetra.lib.base.net

import com.blankj.utilcode.util.AppUtils
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import okhttp3.Request

/**
 * 为每个请求追加公共参数，与 WebUrlUtils.appendURLParam 相同
 */
object InterceptorUtils {
    fun intercept(request: Request): Request {
        // addQueryParameter appends rather than replaces, and the method, headers and body are
        // kept. With no stored user, corpCode is null and OkHttp sends corp_code as a bare name.
        val url = request.url().newBuilder()
            .addQueryParameter("corp_code", GlobalData.getInstance().userInfo?.corpCode)
            .addQueryParameter("eln_session_id", TbcSPUtils.getSP().getString(TbcSPUtils.Constant.sessionId, ""))
            .addQueryParameter("local_", TbcSPUtils.getSP().getString(TbcSPUtils.Constant.languageCookie, "zh_CN"))
            .addQueryParameter("cloud_version", AppUtils.getAppVersionName())
            .addQueryParameter("mobileType", "android")
            .build()
        return request.newBuilder().url(url).build()
    }
}
