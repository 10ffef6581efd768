/*
 * Call outcome as Success (data plus optional message) or Failure (a NetException); Failure is
 * typed Results<Nothing>, so it fits any Results<T>.
 */
package com.galmetra.lib.base.net

/**
 * 网络相关
 */
sealed class Results<out T> {
    data class Success<out T>(val data: T, val msg: String? = null) : Results<T>()
    data class Failure(val error: NetException) : Results<Nothing>()

    companion object {
        fun <T> success(result: T, msg: String? = null): Results<T> = Success(result, msg)

        fun <T> failure(error: NetException): Results<T> = Failure(error)
    }
}
