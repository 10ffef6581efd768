package com.galmetra.android.defaults.exam.domain

/** 试卷：试卷名与题目 */
class ExamPagerBean(val paperName: String?, val questions: List<String>?)
