/*
 * IOException subtype that carries a message and a numeric code.
 */
package com.galmetra.lib.base.net.exception

import java.io.IOException

class NetworkException(msg: String?, val code: Int) : IOException(msg)
