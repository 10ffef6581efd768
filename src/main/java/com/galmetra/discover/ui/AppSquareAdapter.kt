/*
 * Binds each MobileAppBean to a grid cell showing its icon and name. Both the fallback icon
 * resource id and the display name come from synchronous calls to the biz_discover_provide
 * component. These calls are made again every time a cell is bound.
 */
package com.galmetra.discover.ui

import android.widget.TextView

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmetra.discover.R
import com.galmetra.lib.base.bean.MobileAppBean
import com.galmetra.lib.base.glide.ImageLoaderUtils

class AppSquareAdapter(data: List<MobileAppBean>) :
    BaseQuickAdapter<MobileAppBean, BaseViewHolder>(R.layout.biz_discover_app_square_items, data) {

    override fun convert(helper: BaseViewHolder, item: MobileAppBean) {
        val icon = CC.obtainBuilder("biz_discover_provide")
                        .setActionName("discover_request_get_appdefault_icon")
                        .setContext(mContext)
                        .setParamWithNoKey(item.appCode)
                        .build()
                        .call().getDataItemWithNoKey<Int>()

        // The remote appIcon is loaded into the cell's image view, together with the resource id
        // the component returned.
        ImageLoaderUtils.loadImage(
            mContext,
            helper.itemView.findViewById(R.id.ivDiscoverAppSquareIcon),
            item.appIcon,
            icon
        )
        var appName = CC.obtainBuilder("biz_discover_provide")
            .setActionName("discover_request_get_appdefault_name")
            .setContext(mContext)
            .setParams(mapOf("appName" to item.appName, "appCode" to item.appCode))
            .build()
            .call().getDataItemWithNoKey<String>()
        //我的地图,直播用户,在线课堂
        when (item.appCode) {
            // For these four codes the component's name is shown as returned, even when it is
            // empty.
            ELS_MY_ROAD_MAP, LIVE_USER, ELS_MOBILE_MY_COURSE,UP_MY_COURSE -> {
                helper.itemView.findViewById<TextView>(R.id.tvDiscoverAppSquareName).text = appName
            }
            else -> {
                // For other apps, a null or empty component name falls back to the bean's trimmed
                // appName. For example, an empty result with appName " Notes " shows "Notes".
                helper.itemView.findViewById<TextView>(R.id.tvDiscoverAppSquareName).text = if (StringUtils.isEmpty(appName)) item.appName?.trim() else appName
            }
        }
    }
    /**
     * These are the app codes whose display name always comes from the component, as checked in
     * convert.
     */
    companion object{
        const val ELS_MY_ROAD_MAP = "els_my_road_map"
        const val LIVE_USER = "live_user"
        const val ELS_MOBILE_MY_COURSE = "els_mobile_my_course"
        const val UP_MY_COURSE = "up_my_course"
    }

}
