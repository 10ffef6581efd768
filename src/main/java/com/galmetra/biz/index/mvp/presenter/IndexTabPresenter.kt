/*
 * Index tab presenter that saves three server-side flags to shared preferences and gathers up to
 * three start-up pop-ups to show together on the view. `loadJudgeInfo` runs three independent
 * requests and writes each result under its own preference key. `getAllPopUpInfo` builds a list of
 * the version check, an optional auto sign-in component call and the promotional pop-up request.
 * It zips them so that nothing is shown until every source has emitted. Both entry points require
 * an attached view, and the sign-in call casts that view to `IndexTabActivity`.
 */
package com.galmetra.biz.index.mvp.presenter

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.AppUtils
import com.galmetra.biz.index.mvp.contract.IndexTabContract
import com.galmetra.biz.index.mvp.model.IndexTabModel
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.index.mvp.model.bean.PopUpInfoBean
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.net.NetException
import com.galmetra.lib.base.net.Results
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.Observable
import razerdp.basepopup.BasePopupWindow
import java.util.concurrent.TimeUnit

class IndexTabPresenter : BasePresenter<IndexTabContract.View>(), IndexTabContract.Presenter {

    private val model = IndexTabModel()

    //自动签到的请求
    private val autoSignInObservable by lazy {
        // Wraps the asynchronous component callback in an Observable that emits one `Results` item
        // and never completes; after 10 seconds without an item it switches to an error.
        Observable.create<Results<BasePopupWindow>> {
            CC.obtainBuilder("biz_mine")
                    .setActionName("mine_auto_sign_in")
                    .setContext(mRootView as IndexTabActivity)
                    .build()
                    .callAsyncCallbackOnMainThread(object : IComponentCallback {
                        override fun onResult(cc: CC?, result: CCResult) {
                            // Skips emitting once the subscriber has disposed, such as after the
                            // presenter's subscriptions are cleared.
                            if (!it.isDisposed) {
                                if (result.isSuccess) {
                                    val dataItemWithNoKey: BasePopupWindow? = result.getDataItemWithNoKey<BasePopupWindow?>()
                                    if (dataItemWithNoKey != null) {
                                        it.onNext(Results.success(dataItemWithNoKey))
                                        return
                                    }
                                }
                                // Reached both on a failed call and on a successful call that
                                // returned no pop-up.
                                it.onNext(Results.failure(NetException.Other(result.errorMessage)))
                            }
                        }
                    })
        }.timeout(10, TimeUnit.SECONDS, Observable.error(Throwable("超时")))

    }

    override fun loadJudgeInfo() {
        checkViewAttached()
        //存储是否显示 endless
        addSubscription(model.isShowEndless().subscribe({
            // The error handlers are empty, so a failed request leaves the previously stored value
            // in place.
            TbcSPUtils.getSP().put("show_endless", it)
        }, {}))
        //存储是否是特定企业
        addSubscription(model.checkIsZoDZCorp().subscribe({
            TbcSPUtils.getSP().put("is_zo_dz_corp", it)
        }, {}))
        //是否显示水印
        addSubscription(model.getEnableWaterMark().subscribe({
            TbcSPUtils.getSP().put("enable_water_mark", it)
        }, {}))
    }

    override fun getAllPopUpInfo() {
        //强制更新的请求加入到队列
        checkViewAttached()
        val list = arrayListOf<Observable<*>>()
        list.add(model.getLatestAppVersion("hxpxw", "Android", AppUtils.getAppVersionName()))
        // The sign-in source joins only when both the sign and autoSign cloud settings are true,
        // so the zip has either 2 or 3 sources.
        if (GlobalData.getInstance().getCloudSetting().sign && GlobalData.getInstance().getCloudSetting().autoSign) {
            list.add(autoSignInObservable)
        }
        list.add(model.getPopUpInfo())

        // If any source errors, such as the sign-in timeout, the combiner never runs and the empty
        // error handler swallows it, so no pop-up appears.
        addSubscription(Observable.zip<Any, Boolean>(list) {
            var appVersionBean: AppVersionBean? = null
            var autoSignInBean: BasePopupWindow? = null
            var popUpInfoBean: PopUpInfoBean? = null
            // Results are matched by type rather than position because the list length varies.
            it.forEach {
                when (it) {
                    is AppVersionBean -> appVersionBean = it
                    is Results.Success<*> -> {
                        //签到弹窗
                        val data = it.data
                        // A success carrying a pop-up window comes from auto sign-in; a non-empty
                        // list whose first item is a `PopUpInfoBean` yields only that first item.
                        // Failures and empty lists are ignored.
                        if (data is BasePopupWindow) {
                            autoSignInBean = data
                        } else if (data is List<*> && data.isNotEmpty() && data[0] is PopUpInfoBean) {
                            //宣传弹窗
                            popUpInfoBean = data[0] as PopUpInfoBean?
                        }
                    }
                }
            }
            appVersionBean?.let {
                mRootView?.showAppUpdateDialog(it)
            }
            autoSignInBean?.let {
                mRootView?.showAutoSignInPopup(it)
            }
            popUpInfoBean?.let {
                mRootView?.showPopularizePopup(it)
            }
            // The Boolean is only a token for the subscriber, which ignores it.
            true
        }.compose(SchedulerUtils.ioToMain<Boolean>())
                .subscribe({}, {}))
    }
}
