/*
 * Adds a presenter to BaseActivity. It is created and attached before super.onCreate, so the setup
 * hooks can already use it, and it is detached in onDestroy; showMessage shows a short toast.
 */
package com.galmetra.lib.base.base

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils

abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity(), IBaseView {

    protected lateinit var mPresenter: P

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
        super.onCreate(savedInstanceState)
    }

    override fun showMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
