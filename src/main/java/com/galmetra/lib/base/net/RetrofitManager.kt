/*
 * Builds Retrofit API services, each backed by an OkHttp client with a disk cache in the same
 * directory, 60-second timeouts and a chain of interceptors. Every call to either createApiService
 * overload builds a new Retrofit and client. Requests pass the interceptors in order: offline
 * check, query rewrite, header rebuild, cache control, 403 handling, logging. Responses return
 * through them in reverse.
 */
package com.galmetra.lib.base.net

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.galmetra.lib.base.BaseApplication
import com.galmetra.lib.base.R
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.bean.EventUserOfflineReLogin
import com.galmetra.lib.base.net.exception.NetworkException
import org.greenrobot.eventbus.EventBus
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Retrofit初始化封装
 */
object RetrofitManager {

    fun <T> createApiService(cls: Class<T>): T {
        return createApiService("${UrlConstant.BASE_URL}/biz-oim/", cls)
    }

    /**
     * Retrofit rejects a baseUrl that does not end with '/', which the default '/biz-oim/' does.
     */
    fun <T> createApiService(baseUrl: String, cls: Class<T>): T {
        return getRetrofit(baseUrl).create(cls)
    }

    /**
     * The Rx adapter lets service methods return Observable for the ResponseUtils transformers,
     * and Gson converts the bodies.
     */
    private fun getRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getOkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 初始化 OkHttp
     */
    private fun getOkHttpClient(): OkHttpClient {
        // With loggable(false) this interceptor stays in the chain but emits no logs.
        val interceptor = LoggingInterceptor.Builder()
            .loggable(false)
            .setLevel(Level.BASIC)
            .log(Platform.INFO)
            .request("OkHttp-Request")
            .response("OkHttp-Response")
            .enableAndroidStudio_v3_LogsHack(true)
            .build()
        //缓存目录
        val cacheFile = File(BaseApplication.context.cacheDir, "cache")
        // 50 MB limit: 1024 * 1024 * 50 = 52,428,800 bytes, computed as Int and then widened to
        // Long.
        val cache = Cache(cacheFile, (1024 * 1024 * 50).toLong())
        // Interceptors run in the order added. The network check comes first, so it sees what the
        // cache answers an unconnected request. Logging is last, so it sees the request after the
        // others have changed it.
        return OkHttpClient.Builder()
                //网络拦截器
            .addInterceptor(addNetworkCheckInterceptor())
                //拦截器 @link InterceptorUtils
            .addInterceptor(addQueryParameterInterceptor())
            .addInterceptor(addHeaderInterceptor())
            .addInterceptor(addCacheInterceptor())
            .addInterceptor(addHttp403Interceptor())
            .addInterceptor(interceptor)
            .cache(cache)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    }

    /**
     * 网络可用检查拦截
     */
    private fun addNetworkCheckInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())
            // Checked after proceed, so the cache has already answered; a 504 while connected is
            // returned unchanged.
            if (!NetworkUtils.isConnected() && response.code() == 504) {
                // Offline only the cache answers (504 when it holds nothing): the call fails with
                // code -3 without contacting the server.
                throw NetworkException("网络链接不可用", -3)
            }
            return@Interceptor response
        }
    }


    /**
     * 修改请求 URL 添加请求参数
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // Whatever InterceptorUtils.intercept changes is what the later interceptors and the
            // cache lookup see.
            val modifiedRequest = InterceptorUtils.intercept(request)
            return@Interceptor chain.proceed(modifiedRequest)
        }
    }

    /**
     * 修改 header 添加请求参数
     */
    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
            val method = request.method()
            // Rebuilds the request from its own method and body and sets no header, so it passes
            // on as received.
            val modifiedRequest = builder.method(method, request.body()).build()
            return@Interceptor chain.proceed(modifiedRequest)
        }
    }


    /**
     * 配置 OkHttp 缓存
     */
    private fun addCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            // 无网络时，强制使用缓存
            if (!NetworkUtils.isConnected()) {
                request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            }
            val response = chain.proceed(request)
            // Connectivity is read again after the response, so the rewritten Cache-Control
            // follows the state at that moment.
            return@Interceptor if (NetworkUtils.isConnected()) {
                val maxAge = 0
                response.newBuilder()
                    .header("Cache-Control", "public, max-age=$maxAge")
                    .removeHeader("Retrofit")
                    .build()
            } else {
                // 28 days in seconds: 60 * 60 * 24 * 28 = 2,419,200.
                val maxStale = 60 * 60 * 24 * 28// 离线时缓存保存4周
                response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                    .removeHeader("nyn")
                    .build()
            }
        }
    }

    /**
     * 判断 http code
     */
    private fun addHttp403Interceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            // A 403 posts a re-login event and shows a toast, yet the response still reaches the
            // caller; other codes pass straight through.
            when (response.code()) {
                403 -> {
                    //用户离线,需重新登录
                    EventBus.getDefault().post(EventUserOfflineReLogin())
                    ToastUtils.showShort(R.string.app_user_offline_re_login)
                }
                else -> {
                }
            }
            return@Interceptor response
        }
    }


}
