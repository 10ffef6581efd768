/*
 * Retrofit interface for one GET endpoint that returns the app list wrapped in BaseResponse;
 * Retrofit leaves a null version out of the query string.
 */
package com.galmetra.discover.mvp.model

import com.galmetra.lib.base.bean.MobileAppBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AppSquareService {
    @GET("mobileApp/listMobileAppByConditionNew")
    fun getListMobileAppByConditionNew(@Query("type") type: String, @Query("os") os: String,
        @Query("version") version: String?): Observable<BaseResponse<List<MobileAppBean>>>
}
