package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.UnCompleteCountMapBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import retrofit2.http.GET

interface TaskIndexService {
    @GET("task/headlineNews")
    fun getHeadlineNews(): Observable<BaseResponse<MutableList<HeadlineNewsBean>>>

    @GET("task/unCompleteCountMap")
    fun getUnCompleteCountMap(): Observable<BaseResponse<UnCompleteCountMapBean>>
}

class TaskIndexModel {
    private val service by lazy { RetrofitManager.createApiService(TaskIndexService::class.java) }

    fun getHeadlineNews() = service.getHeadlineNews().compose(SchedulerUtils.ioToMain())

    fun getUnCompleteCountMap() = service.getUnCompleteCountMap().compose(SchedulerUtils.ioToMain())
}
