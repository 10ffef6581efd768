package com.galmetra.lib.jsbridge

/**
 * 页面调用的 JS 桥方法：data 按 T 解析，应答经 function 回到页面
 */
interface BridgeHandler<T, R> {
    fun handler(data: T?, function: CallBackFunction<out R>)
}
