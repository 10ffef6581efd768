/*
 * Exposes a CC component named "biz_discover_provide" that gives callers access to app-square
 * helpers. onCall chooses the work by action name: it looks up an app's default name or icon,
 * opens an app, pushes an event-tracking point, saves an app list, or reads the version name.
 * Every branch sends its CCResult on the call's id before returning false, so the result has
 * already been delivered when onCall ends. Any action name that matches no branch gets
 * errorUnsupportedActionName.
 */
package com.galmetra.android.component

import android.app.Activity
import android.content.Context

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.reflect.TypeToken
import com.galmetra.android.defaults.app.mapper.MobileApp
import com.galmetra.android.defaults.ck.util.CkEventCollectionUtil
import com.galmetra.android.defaults.square.repository.MobileAppLocalDataSource
import com.galmetra.android.defaults.square.util.MobileAppUtil
import com.galmetra.android.mc.util.AppInfoUtil

class BizDiscoverProvideComponent : IComponent {


    override fun getName(): String {
        return "biz_discover_provide"
    }

    override fun onCall(cc: CC): Boolean {
        // Each matched branch returns early, so only an action name with no match reaches the
        // error result below.
        when (cc.actionName) {
            "discover_request_get_appdefault_name" -> {
                val appName = MobileAppUtil.getAppDefaultName(
                    cc.getParamItem("appCode"),
                    cc.getParamItem("appName")
                )
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(appName))
                return false
            }
            "discover_request_get_appdefault_icon" -> {
                val appIcon = MobileAppUtil.getAppDefaultIcon(cc.getParamItemWithNoKey())
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(appIcon))
                return false
            }
            "discover_request_open_app" -> {
                open2AnyApp(cc)
                return false
            }
            "discover_request_ck_event_collection" -> {
                // The !! makes a call that was built without a context fail here, before any event
                // is pushed.
                val context = cc.context!!
                val isFrom = cc.getParamItem<Boolean>("isFrom")
                ckEventCollection(cc, context, isFrom)
                return false
            }
            "discover_request_savematerialinfo_and_mobileapp" -> {
                saveMaterialAppAndMobileApp(cc)
                return false
            }
            "discover_request_get_version_name" -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(AppInfoUtil.getVersionName()))
                return false
            }
        }
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        return false
    }

    private fun ckEventCollection(cc: CC, context: Context, isFrom: Boolean) {
        // When true, the all-apps square point is pushed; when false, the module-enter point is
        // pushed. Both take appCode and defaultName from the call's params, and success is sent
        // either way.
        if (isFrom) {
            CkEventCollectionUtil.pushSQAllAppPoint(cc.getParamItem("appCode"), cc.getParamItem("defaultName"))
        } else {
            CkEventCollectionUtil.pushModuleEnterData(cc.getParamItem("appCode"), cc.getParamItem("defaultName"))
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }


    private fun open2AnyApp(cc: CC) {
        // The JSON payload is read with "" as its default, so a missing payload counts as empty.
        // In that case no app is opened, but success is still sent.
        val data = cc.getParamItemWithNoKey("")
        if (ObjectUtils.isNotEmpty(data)) {
            val mobileAppType = object : TypeToken<MobileApp?>() {}.type
            // The call's context must be an Activity for this cast to succeed. The parsed app is
            // opened with the source tag "SQUARE".
            MobileAppUtil.openApp(cc.context as Activity, GsonUtils.fromJson(data, mobileAppType), "SQUARE")
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun saveMaterialAppAndMobileApp(cc: CC) {
        val data = cc.getParamItemWithNoKey("")
        if (ObjectUtils.isNotEmpty(data)) {
            // The same JSON array is parsed into a list of MobileApp and passed both to the
            // material-info store and to the local mobile-app list.
            val saveMaterialAppToKnowPlayType = object : TypeToken<List<MobileApp?>?>() {}.type
            MobileAppUtil.saveMaterialInfo(GsonUtils.fromJson(data, saveMaterialAppToKnowPlayType))
            MobileAppLocalDataSource.saveMobileAppList(GsonUtils.fromJson(data, saveMaterialAppToKnowPlayType))
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }
}
