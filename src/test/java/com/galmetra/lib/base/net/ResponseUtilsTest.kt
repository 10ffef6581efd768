/*
 * Tests the two Rx transformers in ResponseUtils. handleResult treats code 1001 as success,
 * emitting non-null data or just completing when the data is null, and fails with an ApiException
 * that carries any other code and its message. processApiResponse instead wraps each response as a
 * Success or Failure value and never errors.
 */
package com.galmetra.lib.base.net

import com.galmetra.lib.base.net.exception.ApiException
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

class ResponseUtilsTest {
    private fun <T> handle(resp: BaseResponse<T>) = Observable.just(resp).compose(ResponseUtils.handleResult<T>()).test()

    @Test
    fun handleResultEmitsCompletesOrErrorsByCode() {
        handle(BaseResponse(1001, "ok", "data")).assertResult("data")
        handle(BaseResponse<String?>(1001, "ok", null)).assertResult()
        val error = handle(BaseResponse(1002, "denied", "data")).assertNoValues().errors().single() as ApiException
        assertEquals("denied" to 1002, error.message to error.code)
    }

    @Test
    fun processApiResponseNeverErrors() {
        Observable.just(BaseResponse(1001, "ok", "data"), BaseResponse(500, "bad", "x"))
            .compose(ResponseUtils.processApiResponse<String>()).test()
            .assertResult(Results.Success("data", "ok"), Results.Failure(NetException.Api(500, "bad")))
    }
}
