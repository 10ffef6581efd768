/*
 * Activity base class that runs a fixed setup sequence in onCreate and offers helpers for
 * title-bar views found by id in the content layout. Each helper looks up its view with
 * findViewById on every call and does nothing when the layout lacks that id. Back presses go
 * through onBackPressedSupport, whether they come from the system or from the title-bar back
 * button; by default it finishes the activity.
 */
package com.galmetra.lib.base.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import com.galmetra.lib.base.R

/**
 * Activity 基类：layoutId → initImmersionBar → initData → initView → startLoad；
 * 标题栏来自布局中 include 的 lib_base_title_bar
 */
abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var mContext: Context

    abstract fun layoutId(): Int

    open fun initImmersionBar() {}

    open fun initData() {}

    open fun initView() {}

    open fun startLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The layout must be set before the hooks run, because initView and the later steps look
        // up views in it.
        setContentView(layoutId())
        initImmersionBar()
        initData()
        initView()
        startLoad()
    }

    fun setActTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitleBarTitle)?.text = title
    }

    /** 显示返回按钮 */
    fun setLeftViewShowAndListener() {
        findViewById<ImageView>(R.id.ivTitleBarLeft)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { onBackPressed() }
        }
    }

    fun setRightTextShowAndListener(text: String, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tvTitleBarRight)?.apply {
            visibility = View.VISIBLE
            this.text = text
            setOnClickListener(listener)
        }
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tvTitleBarRight)?.text = text
    }

    fun setRightViewShowAndListener(@DrawableRes resId: Int, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.ivTitleBarRight)?.apply {
            visibility = View.VISIBLE
            setImageResource(resId)
            setOnClickListener(listener)
        }
    }

    /**
     * Overriding onBackPressedSupport instead of onBackPressed changes both the system back action
     * and the title-bar back button.
     */
    override fun onBackPressed() {
        onBackPressedSupport()
    }

    open fun onBackPressedSupport() {
        finish()
    }
}
