package com.galmetra.lib.base.bean

/** 人脸比对结果（EventBus） */
class EventFaceCompare(private val samePerson: Boolean) {
    fun isSamePerson() = samePerson
}
