/*
 * Posts the daily sign-in for the current user and returns the unwrapped sign-in details, with the
 * request on IO and the answer on the main thread.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class MineSignInModel {

    interface ApiService {
        /**
         * userId is null when no user is set in GlobalData, and Retrofit then leaves the field out
         * of the form body.
         */
        @FormUrlEncoded
        @POST("mine/signIn")
        fun signIn(@Field("userId") userId: String?): Observable<BaseResponse<SignInInfoBean>>
    }

    /** 每日签到 */
    fun signIn(): Observable<SignInInfoBean> =
        RetrofitManager.createApiService(ApiService::class.java)
            .signIn(GlobalData.getInstance().userInfo?.userId)
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
}
