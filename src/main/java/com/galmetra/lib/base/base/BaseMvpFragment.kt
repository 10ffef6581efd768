/*
 * Fragment base class with a presenter. The layout is inflated in onCreateView, and a fresh
 * presenter is created and attached in onViewCreated for each view, then detached in
 * onDestroyView. onSupportVisible fires on resume when the fragment isn't hidden, and again
 * whenever hide/show makes it shown.
 */
package com.galmetra.lib.base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils

/**
 * Fragment 基类：createPresenter → initImmersionBar → initView → startLoad；
 * 每次可见时回调 onSupportVisible
 */
abstract class BaseMvpFragment<P : BasePresenter<*>> : Fragment(), IBaseView {

    protected lateinit var mPresenter: P

    /**
     * Set in onAttach, so it is available before any view hook runs.
     */
    protected lateinit var mContext: Context

    abstract fun createPresenter(): P

    abstract fun layoutId(): Int

    open fun initImmersionBar() {}

    open fun initView() {}

    open fun startLoad() {}

    open fun onSupportVisible() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = createPresenter()
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
        initImmersionBar()
        initView()
        startLoad()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) onSupportVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onSupportVisible()
    }

    override fun showMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }
}
