/*
 * Fetches home-page data: three boolean switches from index/judge, the latest app version and the
 * promotional popups. Each call uses the lazily created Retrofit service and unwraps the response.
 * Work runs on IO and results are delivered on the main thread.
 */
package com.galmetra.biz.index.mvp.model

import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.index.mvp.model.bean.PopUpInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.Results
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

class IndexTabModel {

    interface ApiService {
        @GET("index/judge")
        fun judge(@Query("name") name: String): Observable<BaseResponse<Boolean>>

        @GET("index/latestAppVersion")
        fun getLatestAppVersion(
            @Query("appCode") appCode: String,
            @Query("os") os: String,
            @Query("version") version: String?
        ): Observable<BaseResponse<AppVersionBean>>

        @GET("index/popUpInfo")
        fun getPopUpInfo(): Observable<BaseResponse<List<PopUpInfoBean>>>
    }

    // Every source answers on the main thread, so the presenter's zip shows the popups there.
    private val apiService by lazy { RetrofitManager.createApiService(ApiService::class.java) }

    /**
     * A single endpoint serves every switch and the name query selects which one; for example,
     * judge("showEndless") requests index/judge?name=showEndless.
     */
    private fun judge(name: String): Observable<Boolean> =
        apiService.judge(name).compose(ResponseUtils.handleResult()).compose(SchedulerUtils.ioToMain())

    fun isShowEndless() = judge("showEndless")

    fun checkIsZoDZCorp() = judge("zoDzCorp")

    fun getEnableWaterMark() = judge("enableWaterMark")

    /**
     * version may be null, and Retrofit then leaves the version query parameter out of the URL.
     */
    fun getLatestAppVersion(appCode: String, os: String, version: String?): Observable<AppVersionBean> =
        apiService.getLatestAppVersion(appCode, os, version).compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())

    /**
     * Unlike the other calls, this one goes through processApiResponse and emits a Results wrapper
     * instead of the bare list.
     */
    fun getPopUpInfo(): Observable<Results<List<PopUpInfoBean>>> =
        apiService.getPopUpInfo().compose(ResponseUtils.processApiResponse<List<PopUpInfoBean>>())
            .compose(SchedulerUtils.ioToMain())
}
