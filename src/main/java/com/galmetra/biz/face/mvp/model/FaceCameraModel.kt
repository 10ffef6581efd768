/*
 * Calls the Face++ compare endpoint through Retrofit, using Gson conversion and RxJava2 call
 * adaptation. faceCompare posts the API key, the secret and two base64 images as a form-encoded
 * request, then applies the SchedulerUtils.ioToMain transformer to the Observable.
 */
package com.galmetra.biz.face.mvp.model

import com.galmetra.biz.face.mvp.model.bean.FaceCompareResultBean
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class FaceCameraModel {

    interface ApiService {
        @FormUrlEncoded
        @POST("v3/compare")
        fun faceCompare(
                @Field("api_key") api_key: String,
                @Field("api_secret") api_secret: String,
                @Field("image_base64_1") image_base64_1: String,
                @Field("image_base64_2") image_base64_2: String
        ): Observable<FaceCompareResultBean>
    }

    /**
     * The service is built on first use, so the base URL is fixed at that moment.
     */
    private val apiService: ApiService by lazy {
        Retrofit.Builder()
                .baseUrl(FACE_PP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
    }

    companion object {
        /**
         * The system property, when set, replaces the default base URL; Retrofit needs the value
         * to end with a slash.
         */
        private val FACE_PP_BASE_URL: String get() = System.getProperty("face.pp.base.url", "https://api-cn.faceplusplus.com/facepp/")
        private const val FACE_PP_API_KEY = "YOUR_FACE_PP_API_KEY"
        private const val FACE_PP_API_SECRET = "YOUR_FACE_PP_API_SECRET"
    }

    /**
     * Retrofit's Rx adapter sends the request only when the returned Observable is subscribed.
     */
    fun faceCompare(image_base64_1: String, image_base64_2: String): Observable<FaceCompareResultBean> {
        return apiService
                .faceCompare(FACE_PP_API_KEY, FACE_PP_API_SECRET, image_base64_1, image_base64_2)
                .compose(SchedulerUtils.ioToMain())
    }
}
