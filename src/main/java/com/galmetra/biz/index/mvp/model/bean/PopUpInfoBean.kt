package com.galmetra.biz.index.mvp.model.bean

/**
 * 宣传弹窗
 */
class PopUpInfoBean(val id: String?, val title: String?, val imageUrl: String?)
