/*
 * Retrofit calls for entering and viewing exam papers and exercise papers. Each call posts its map
 * as the body and returns the paper inside BaseResponse, and the request is sent only once the
 * Observable is subscribed.
 */
package com.galmetra.android.defaults.exam.api

import com.galmetra.android.defaults.exam.domain.ExamPagerBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 考试、练习 V2 接口，参数以 JSON 对象提交 */
interface Exam2Service {
    @POST("exam/v2/enterMyExamPaper")
    fun enterMyExamPaper(@Body map: Map<String, String?>): Observable<BaseResponse<ExamPagerBean>>

    @POST("exam/v2/myExamPaperView")
    fun myExamPaperView(@Body map: Map<String, String?>): Observable<BaseResponse<ExamPagerBean>>

    @POST("exam/v2/enterMyExercisePaper")
    fun getEnterMyExercisePaper(@Body map: Map<String, String?>): Observable<BaseResponse<ExamPagerBean>>

    @POST("exam/v2/exercisePaperErrorView")
    fun getExercisePaperErrorView(@Body map: Map<String, String?>): Observable<BaseResponse<ExamPagerBean>>
}
