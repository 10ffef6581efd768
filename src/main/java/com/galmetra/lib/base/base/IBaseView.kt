/*
 * The one callback every MVP view gives its presenter: showing a message.
 */
package com.galmetra.lib.base.base

interface IBaseView {
    fun showMessage(msg: String)
}
