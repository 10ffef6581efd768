/*
 * Login endpoint. The params map is sent form-encoded as the POST body, and the reply carries a
 * LoginResult inside BaseResponse.
 */
package com.galmetra.android.defaults.uc.api;

import com.galmetra.android.defaults.uc.domain.LoginResult;
import com.galmetra.lib.base.net.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UcService {

    /** 登录：账号密码、SSO 签名或微信 unionId */
    @FormUrlEncoded
    @POST("uc/login")
    Observable<BaseResponse<LoginResult>> login(@FieldMap Map<String, String> params);
}
