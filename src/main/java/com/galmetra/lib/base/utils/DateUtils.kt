/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone, for example today
 * as yyyy-MM-dd.
 */
package com.galmetra.lib.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun transferLongToDate(format: String, ms: Long): String = SimpleDateFormat(format, Locale.getDefault()).format(Date(ms))

    fun getCurrentDate(): String = transferLongToDate("yyyy-MM-dd", System.currentTimeMillis())
}
