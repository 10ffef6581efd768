/*
 * Keeps one named SharedPreferences store, "tbc", reached through SPUtils, together with the key
 * names used with it. getSP looks the store up by name on each call, and Constant holds the keys
 * that callers pass to it. Most keys are fixed strings, but the three var keys add the current
 * user's id each time they are read. This keeps those values separate for each user. If userInfo
 * is null, the key ends with the text "null", so every signed-out read shares a single key.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SPUtils
import com.galmetra.lib.base.GlobalData

object TbcSPUtils {
    /**
     * Callers such as WebUrlUtils.appendURLParam read the session id and language cookie through
     * this instance.
     */
    fun getSP(): SPUtils = SPUtils.getInstance("tbc")

    /**
     * Each value is the literal key written to storage. Changing a value leaves data saved under
     * the old key unread.
     */
    object Constant {
        const val currentUser = "CURRENTUSER"
        const val isShowTbcCoin = "SHOWCURRENT"          // 是否显示TBC币商城
        const val isShowWelfare = "SHOWFULISHE"          // 是否显示今日福利
        const val isShowRank = "SHOWRANKING"             // 是否显示排位排名
        const val isShowReview = "SHOWREVIEW"            // 是否开启评论
        const val isShowLink = "SHOWLINK"                // 是否展示分享二维码
        const val REMEMBER_PASSWORD = "remember_password"
        const val autoLogin = "auto_login"
        const val sessionId = "SESSIONID"
        const val DES_PASSWORD = "des_password"                             /** 加密密码 **/
        const val AGREED_PRIVACY_POLICY = "agreed_privacy_policy"           /** 用户是否已同意隐私政策 **/
        const val language = "language"                                     /** 设置切换语言 **/
        const val languageCookie = "languageCookie"                         /** 设置切换语言 Cookie **/
        const val SEARCH_MAIN_HISTORY = "search_main_history"               /** 主页搜索历史记录 **/
        const val CUSTOM_HOME_PAGE = "custom_home_page"                     /** 自定义首页 **/
        const val COMMUNITY_RELEASE_CONTENT = "community_release_content"   /** 社区发帖草稿内容 **/
        const val COMMUNITY_RELEASE_IMG_JSON = "community_release_img_json" /** 社区发帖草稿图片内容 **/
        const val secretKey = "SECRETKEY"                                   /** 密钥 **/
        // The stored key is "my_exam", not the property name. Existing data is found only by this
        // value.
        const val banExamScreenshots = "my_exam"
        const val FACE_IMAGE_BASE64 = "face_image_base64"                   /** 人脸照片 Base64 **/
        const val SHOW_HOME_PAGE = "show_home_page"                         /** 是否在首页显示模块 **/
        const val CLOUD_SETTING = "cloud_setting"                           /** 云设置开关配置 **/
        const val SHOW_ENDLESS = "show_endless"
        const val USER_HOMEPAGE_MODIFY_TIME = "user_homepage_modify_time"
        const val IS_ZO_DZ_CORP = "is_zo_dz_corp"

        /** 手机应用展示列表 **/
        const val MOBILE_APP_LIST = "mobile_app_list"

        /**
         * 是否开启水印
         */
        const val ENABLE_WATER_MARK = "enable_water_mark"

        // 永不展示弹窗广告，按用户区分
        var NEVER_SHOW_ADVERT_POPUP = "never_show_advert_popup"
            get() = field + GlobalData.getInstance().userInfo?.userId

        // 弹窗广告唯一标识，按用户区分
        var ADVERT_POPUP_UNIQUE_IDENTIFICATION = "advert_popup_unique_identification"
            get() = field + GlobalData.getInstance().userInfo?.userId

        // 最后一次弹窗广告的时间，按用户区分
        var ADVERT_POPUP_LAST_SHOW_TIME = "advert_popup_last_show_time"
            get() = field + GlobalData.getInstance().userInfo?.userId
    }
}
