/*
 * Shows every mobile app in a four-column grid and routes taps through the biz_discover_provide
 * component. The list is parsed lazily from JSON cached in shared preferences under
 * mobile_app_list. The adapter is built from that same list, so click positions index directly
 * into it. initData asks the presenter for the full Android list, passing a version name that it
 * first fetches from the component.
 */
package com.galmetra.discover.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.galmetra.discover.R
import com.galmetra.discover.mvp.contract.AppSquareContract
import com.galmetra.discover.mvp.presenter.AppSquarePresenter
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.bean.MobileAppBean
import com.galmetra.lib.base.utils.TbcSPUtils

/**
 * @desc:  全部app
 **/
class AppSquareActivity : BaseMvpActivity<AppSquarePresenter>(), AppSquareContract.View {

    /**
     * This is parsed once, on first access, so later changes to the preference are not seen by
     * this instance.
     */
    private val data: List<MobileAppBean> by lazy {
        GsonUtils.fromJson(TbcSPUtils.getSP().getString("mobile_app_list"), object : TypeToken<List<MobileAppBean>>() {}.type)
    }
    private val appSquareAdapter: AppSquareAdapter by lazy {
        AppSquareAdapter(data)
    }

    override fun layoutId(): Int = R.layout.biz_discover_app_square_activity

    override fun createPresenter(): AppSquarePresenter {
        return AppSquarePresenter()
    }

    override fun initData() {
        // The version name comes from a blocking CC call that finishes before the presenter
        // request is made.
        mPresenter.getListMobileAppByConditionNew("ALL","android", CC.obtainBuilder("biz_discover_provide")
            .setActionName("discover_request_get_version_name")
            .setContext(mContext)
            .build()
            .call().getDataItemWithNoKey<String>())
    }

    override fun initView() {
        setLeftViewShowAndListener()
        setActTitle(getString(R.string.biz_discover_home_all_app))
        findViewById<RecyclerView>(R.id.rvAppSquare).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvAppSquare).adapter = appSquareAdapter
        // Each tap makes three synchronous component calls in order. It first resolves a display
        // name, then logs a click event carrying that name and the isFromDis extra (false when the
        // extra is absent), and finally opens the app.
        appSquareAdapter.setOnItemClickListener { adapter, view, position ->
            val name = CC.obtainBuilder("biz_discover_provide")
                .setActionName("discover_request_get_appdefault_name")
                .setContext(mContext)
                .setParams(mapOf("appName" to data[position].appName, "appCode" to data[position].appCode))
                .build()
                .call().getDataItemWithNoKey<String>()
            CC.obtainBuilder("biz_discover_provide")
                .setActionName("discover_request_ck_event_collection")
                .setContext(mContext)
                .setParams(
                    mapOf(
                        "isFrom" to intent.getBooleanExtra("isFromDis", false),
                        "appCode" to data[position].appCode,
                        "defaultName" to name
                    )
                )
                .build()
                .call()
            // The whole bean is serialized to JSON as the unnamed parameter.
            CC.obtainBuilder("biz_discover_provide")
                .setActionName("discover_request_open_app")
                .setContext(mContext)
                .setParamWithNoKey(GsonUtils.toJson(data[position]))
                .build()
                .call()
        }
    }
}
