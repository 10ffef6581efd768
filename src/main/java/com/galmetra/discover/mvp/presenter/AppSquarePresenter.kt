/*
 * Fetches the mobile app list and passes it on as JSON. The request runs on the io scheduler and
 * results arrive on the main thread. The subscription is registered with BasePresenter, so
 * detachView disposes it.
 */
package com.galmetra.discover.mvp.presenter

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.discover.mvp.contract.AppSquareContract
import com.galmetra.discover.mvp.model.AppSquareService
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.createApiService
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

class AppSquarePresenter : BasePresenter<AppSquareContract.View>(), AppSquareContract.Presenter {

    /** 取全部应用并交给 app 保存到 mobile_app_list，下次打开显示新列表 */
    override fun getListMobileAppByConditionNew(type: String, os: String, version: String?) {
        addSubscription(createApiService<AppSquareService>().getListMobileAppByConditionNew(type, os, version)
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // On success the view is not touched: GsonUtils turns the list into JSON, which
                // becomes the keyless parameter of the biz_discover_provide call. On failure the
                // view, if still attached, shows the error message, or an empty string when the
                // throwable has none.
                CC.obtainBuilder("biz_discover_provide")
                    .setActionName("discover_request_savematerialinfo_and_mobileapp")
                    .setParamWithNoKey(GsonUtils.toJson(it))
                    .build()
                    .call()
            }, { mRootView?.showMessage(it.message ?: "") }))
    }
}
