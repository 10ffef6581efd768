/*
 * Response envelope: success means code equals HandleResultFunction.SUCCESS, and bizResult holds
 * the payload.
 */
package com.galmetra.lib.base.net

/**
 * 接口返回的统一外层：code 1001 为成功
 */
data class BaseResponse<T>(val code: Int, val msg: String?, val bizResult: T) {
    fun isSuccessful(): Boolean = code == HandleResultFunction.SUCCESS
}
