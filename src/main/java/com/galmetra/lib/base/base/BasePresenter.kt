/*
 * Holds the attached view and a CompositeDisposable. detachView nulls the view and clears the
 * composite, which disposes every added subscription while leaving the presenter reusable for
 * another attachView.
 */
package com.galmetra.lib.base.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : IBaseView> {
    var mRootView: V? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    open fun attachView(view: V) {
        mRootView = view
    }

    /** 解绑视图并取消所有订阅 */
    open fun detachView() {
        mRootView = null
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Please call attachView() before requesting data")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
