/*
 * Wraps the version-2 exam and exercise endpoints of Exam2Service. Each method packs its arguments
 * into a parameter map, calls the service method of the same name, and returns that Observable
 * after composing SchedulerUtils.ioToMain().
 */
package com.galmetra.android.defaults.exam.model

import com.galmetra.android.defaults.exam.api.Exam2Service
import com.galmetra.android.defaults.exam.domain.ExamPagerBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.createApiService
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

/**
 * 考试、练习接口直接用V2
 */
class ExamDetail2Model {

    /**
     * Built on first use by createApiService, which takes its target type from the declared
     * Exam2Service type. The same instance is reused by every request this model makes.
     */
    private val apiService :Exam2Service by lazy { createApiService() }

    /**
     * 考试模块进入我的考试 with 秘钥
     */
    fun enterMyExamPaper(confirmCode:String, examId:String): Observable<BaseResponse<ExamPagerBean>> {
        return apiService.enterMyExamPaper(mapOf("confirmCode" to confirmCode, "examId" to examId))
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 考试模块获取试卷查看
     */
    fun myExamPaperView(examId:String): Observable<BaseResponse<ExamPagerBean>> {
        return apiService.myExamPaperView(mapOf("examId" to examId))
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     *
     * 练习获取我的练习试卷 V2
     */
    fun getEnterMyExercisePaper(exerciseId: String?, version: String?): Observable<BaseResponse<ExamPagerBean>> {
        // A null exerciseId or version is put into the map as a null value rather than being left
        // out.
        return apiService.getEnterMyExercisePaper(mapOf("exerciseId" to exerciseId, "version" to version))
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     *
     * 获取练习试卷错题
     */
    fun getExercisePaperErrorView(exerciseId: String?, version: String?): Observable<BaseResponse<ExamPagerBean>> {
        return apiService.getExercisePaperErrorView(mapOf("exerciseId" to exerciseId, "version" to version))
            .compose(SchedulerUtils.ioToMain())
    }

}
