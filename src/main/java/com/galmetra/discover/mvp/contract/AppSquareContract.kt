/*
 * MVP contract: the view only shows messages, and the presenter fetches mobile apps filtered by
 * type, OS and an optional version.
 */
package com.galmetra.discover.mvp.contract

import com.galmetra.lib.base.base.IBaseView

interface AppSquareContract {
    interface View : IBaseView

    interface Presenter {
        fun getListMobileAppByConditionNew(type: String, os: String, version: String?)
    }
}
