package com.galmetra.lib.base.bean

/** 人脸比对结果：是否本人 */
class EventFaceCompare(val isSamePerson: Boolean)
