package com.galmetra.biz.task.mvp.model.bean

/** 未完成数：面授项目、安排的课程、活动、认证项目 */
data class UnCompleteCountMapBean(val TMS_PROJECT: Int, val PLAN_COURSE: Int, val TAM_ACTIVITY: Int, val QLF_PROJECT: Int)
