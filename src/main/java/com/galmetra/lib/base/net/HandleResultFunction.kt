/*
 * Turns one decoded response into a stream: a code equal to SUCCESS emits bizResult, or completes
 * empty if it is null; any other code fails with ApiException carrying msg and code.
 */
package com.galmetra.lib.base.net

import com.galmetra.lib.base.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class HandleResultFunction<T> : Function<BaseResponse<T>, Observable<T>> {
    override fun apply(resp: BaseResponse<T>): Observable<T> {
        val code = resp.code
        val msg = resp.msg
        return if (SUCCESS == code) {
            ResponseUtils.justObservable<T>(resp.bizResult)
        } else Observable.error(ApiException(msg, code))

    }

    companion object {

        val SUCCESS = 1001
    }
}
