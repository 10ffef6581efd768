/*
 * Declares the task home endpoints and wraps each one in a call that runs on IO and delivers on
 * the main thread. Results keep their BaseResponse wrapper, so callers read bizResult and check
 * success themselves, as TaskUnexpiredStudyPlansActivity and TaskModuleAdapter do.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.UnCompleteCountMapBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface TaskIndexService {
    @GET("task/headlineNews")
    fun getHeadlineNews(): Observable<BaseResponse<MutableList<HeadlineNewsBean>>>

    @GET("task/unCompleteCountMap")
    fun getUnCompleteCountMap(): Observable<BaseResponse<UnCompleteCountMapBean>>

    /** 安排的课程（名称） */
    @GET("task/planCourses")
    fun getPlanCourses(): Observable<BaseResponse<MutableList<String>>>

    /** 推荐或取消推荐任务，应答保存后的推荐状态 */
    @FormUrlEncoded
    @POST("task/recommend")
    fun recommend(@Field("userId") userId: String?, @Field("taskId") taskId: String?,
                  @Field("recommend") recommend: Boolean): Observable<BaseResponse<Boolean>>
}

class TaskIndexModel {
    /**
     * Created on first use and then shared by every call on this instance.
     */
    private val service by lazy { RetrofitManager.createApiService(TaskIndexService::class.java) }

    fun getHeadlineNews() = service.getHeadlineNews().compose(SchedulerUtils.ioToMain())

    fun getUnCompleteCountMap() = service.getUnCompleteCountMap().compose(SchedulerUtils.ioToMain())

    fun getPlanCourses() = service.getPlanCourses().compose(SchedulerUtils.ioToMain())

    /**
     * The user id is read from GlobalData at call time; when no user is set, the null value is
     * left out of the form.
     */
    fun recommend(taskId: String?, recommend: Boolean) =
        service.recommend(GlobalData.getInstance().userInfo?.userId, taskId, recommend).compose(SchedulerUtils.ioToMain())
}
