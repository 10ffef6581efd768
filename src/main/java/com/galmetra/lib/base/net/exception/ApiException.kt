/*
 * Unchecked exception that carries a server message and code.
 */
package com.galmetra.lib.base.net.exception

class ApiException(msg: String?, val code: Int) : RuntimeException(msg)
