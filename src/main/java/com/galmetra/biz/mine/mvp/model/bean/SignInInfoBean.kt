package com.galmetra.biz.mine.mvp.model.bean

/**
 * 签到结果；signDay 为星期几，1 为星期一，7 为星期日
 */
class SignInInfoBean(
    val signImagePath: String?,
    val signDate: Long,
    val signDay: Int,
    val signCount: Int,
    val aphorism: String?,
    val aphorismAuthor: String?
)
