/*
 * Course endpoints called through ServiceManager, whose converter unwraps BaseResponse, so each
 * Observable carries the inner result type.
 */
package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.uc.domain.AppClientInfo;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ElsService {

    /**
     * Sends the device's client info as the body and returns the verification result for the
     * course.
     */
    @POST("els/course/checkUserCanLoadCourseForMobile")
    Observable<ElsCourseVerification> checkUserCanLoadCourseForMobile(@Query("courseId") String courseId, @Body AppClientInfo appClientInfo);

    @POST("els/course/getCourseDetail")
    Observable<ElsCourseInfo> getCourseDetail(@Query("courseId") String courseId);

    @POST("els/coin/addCoinAmountInfo")
    Observable<Integer> addCoinAmountInfo(@Query("courseId") String courseId);

    /**
     * The records map is sent as a JSON body through the Gson converter.
     */
    @POST("els/study/syncStudyRecord")
    Observable<Integer> syncStudyRecord(@Query("courseId") String courseId, @Body Map<String, Object> records);
}
