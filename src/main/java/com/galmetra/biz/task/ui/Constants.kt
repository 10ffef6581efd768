/*
 * Holds one shared value for task pages: the common request code, 100.
 */
package com.galmetra.biz.task.ui

object Constants {
    const val REQUEST_CODE_COMMON = 100
}
