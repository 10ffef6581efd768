/*
 * Sealed error result: either an API error with its code or any other failure.
 */
package com.galmetra.lib.base.net

sealed class NetException {
    data class Api(val code: Int, val msg: String?) : NetException()
    data class Other(val msg: String?) : NetException()
}
