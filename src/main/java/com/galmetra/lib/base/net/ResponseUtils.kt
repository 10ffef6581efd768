/*
 * Rx transformers that unwrap BaseResponse. handleResult sends each response through
 * HandleResultFunction, so a failed response ends the stream with an error. processApiResponse
 * instead wraps every response in Results, so failures arrive as values.
 */
package com.galmetra.lib.base.net

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object ResponseUtils {

    fun <T> handleResult(): ObservableTransformer<BaseResponse<T>, T> =
        ObservableTransformer { it.flatMap(HandleResultFunction<T>()) }

    /**
     * Null data gives an empty stream because Observable.just rejects null, so subscribers see
     * completion with no item.
     */
    internal fun <T> justObservable(data: T?): Observable<T> {
        return if (data != null) {
            Observable.just(data)
        } else {
            Observable.empty()
        }
    }


    fun <T : Any> processApiResponse(): ObservableTransformer<BaseResponse<T>, Results<T>> =
        ObservableTransformer { it ->
            it.flatMap { resp ->
                if (resp.isSuccessful()) {
                    Observable.just(Results.success(resp.bizResult, resp.msg))
                } else {
                    Observable.just(Results.failure(NetException.Api(resp.code, resp.msg)))
                }
            }
        }

}
