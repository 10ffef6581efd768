/*
 * One-method callback; data is nullable because a response without responseData parses to null.
 */
package com.galmetra.lib.jsbridge

/**
 * JS 桥回调：把应答交回调用方
 */
interface CallBackFunction<T> {
    fun onCallBack(data: T?)
}
