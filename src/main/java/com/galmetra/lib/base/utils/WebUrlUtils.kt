/*
 * Builds web page addresses by joining UrlConstant.WEB_BASE_URL with fixed paths, and
 * appendURLParam adds query parameters from GlobalData, the tbc preferences and AppUtils.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.AppUtils
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant

object WebUrlUtils {
    /*
     * 自定义门户首页
     */
    fun getCustomHomePageURL() = "${UrlConstant.WEB_BASE_URL}/wxIndex/#/appCustomHome"

    /**
     * 认证中心
     */
    fun getAuthCenterURL() = "${UrlConstant.WEB_BASE_URL}/qlf-h5"

    /**
     * 作业中心
     */
    fun getWorkCenterURL() = "${UrlConstant.WEB_BASE_URL}/asm-h5"

    /**
     * ELS 详情页
     */
    fun getElsDetailAliUrl(courseId: String, providerCorpCode: String, sourceId: String, chapterId: String,
        resourceId: String) =
        "${UrlConstant.WEB_BASE_URL}/courseCenter/#/course/appOnlineDoc/$courseId/$providerCorpCode/$sourceId/$chapterId/$resourceId"

    /**
     * 学习档案
     */
    fun getLearningFileURL() = "${UrlConstant.WEB_BASE_URL}/wxIndex/#/learningFile"

    /**
     * 证书
     */
    fun getCertificationURL() = "${UrlConstant.WEB_BASE_URL}/wxIndex/#/certificate"

    /**
     * appName is inserted into the query without encoding, so spaces or & in it change the query.
     */
    fun getPrivacyPolicyURL(appName: String) =
        "${UrlConstant.WEB_BASE_URL}/web-static/assets/learnMall/xmall/cloudProtocol.html?appname=$appName"

    /**
     * URL 追加参数
     */
    fun appendURLParam(url: String): String {
        // Any "?" means the URL is returned unchanged, even if its query lacks these parameters.
        if (url.contains("?")) {
            return url
        }

        // For example, "base/x" becomes "base/x?app_id=your_app_id&corp_code=…". A missing session
        // id gives an empty value, the language defaults to zh_CN, and a null userInfo makes
        // corp_code read "null".
        return "$url?app_id=" + "your_app_id" +
                "&corp_code=" + GlobalData.getInstance().userInfo?.corpCode +
                "&eln_session_id=" + TbcSPUtils.getSP().getString(TbcSPUtils.Constant.sessionId, "") +
                "&local_=" + TbcSPUtils.getSP().getString(TbcSPUtils.Constant.languageCookie, "zh_CN") +
                "&cloud_version=" + AppUtils.getAppVersionName() +
                "&mobileType=" + "android" +
                "&__LUO__UP__COOKIE__=true"
    }
}
