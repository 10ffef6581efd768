/*
 * Resolves the names, icons and links of mobile apps by appCode. Name and app lookups read the
 * saved app list, and the built-in DEFAULTS table fills in where needed. openApp opens an app's
 * URL in the web component through CC. A separate map from appCode to URL is saved under
 * material_info and feeds getModelDetailLink.
 */
package com.galmetra.android.defaults.square.util;

import android.app.Activity;
import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.MobileApp;
import com.galmetra.android.defaults.app.utils.LinkUtil;
import com.galmetra.android.defaults.square.repository.MobileAppLocalDataSource;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAppUtil {
    private static final String MATERIAL_INFO = "material_info";
    /** 本地默认名称和图标：appCode 对应 {名称, 图标} */
    private static final Map<String, int[]> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("els_my_road_map", new int[]{R.string.app_els_my_road_map, R.drawable.app_ic_els_my_road_map});
        DEFAULTS.put("live_user", new int[]{R.string.app_live_user, R.drawable.app_ic_live_user});
        DEFAULTS.put("els_mobile_my_course", new int[]{R.string.app_els_mobile_my_course, R.drawable.app_ic_els_mobile_my_course});
        DEFAULTS.put("up_my_course", new int[]{R.string.app_up_my_course, R.drawable.app_ic_up_my_course});
    }

    /**
     * True only if the saved app list has an entry with this code; DEFAULTS is not consulted.
     */
    public static boolean appIsExistByAppCode(String appCode) {
        return getApp(appCode) != null;
    }

    /** 本地默认名称；没有默认名称的应用为 null */
    public static String getAppDefaultName(String appCode, String appName) {
        int[] defaults = DEFAULTS.get(appCode);
        return defaults == null ? null : ResUtils.INSTANCE.getString(defaults[0]);
    }

    /** 默认图标，没有专属图标的应用用通用图标 */
    public static int getAppDefaultIcon(String appCode) {
        int[] defaults = DEFAULTS.get(appCode);
        return defaults == null ? R.drawable.app_ic_default : defaults[1];
    }

    /** 在网页中打开应用 */
    public static void openApp(Activity activity, MobileApp app, String from) {
        // The built-in name takes priority over the server name, which is used only for codes that
        // have no default.
        String name = getAppDefaultName(app.getAppCode(), app.getAppName());
        Bundle bundle = new Bundle();
        bundle.putString("web_intent_data_title", name == null ? app.getAppName() : name);
        bundle.putInt("web_intent_data_type", WebBizConstant.WebJSBridgeType.OTHER_LINK.getValue());
        // The app URL goes through LinkUtil together with the from value before the web page
        // receives it.
        bundle.putString("web_intent_data_url", LinkUtil.getFormatLink(app.getAppUrl(), from));
        // Routes the bundle to the web activity action of the biz_web component through CC.
        CC.obtainBuilder("biz_web")
                .setActionName("web_intent_to_tbc_web_activity")
                .setContext(activity)
                .addParam("web_intent_data", bundle)
                .build()
                .call();
    }

    /** 保存各应用的链接（appCode 对应 appUrl），供模块详情链接使用 */
    public static void saveMaterialInfo(List<MobileApp> list) {
        Map<String, String> links = new HashMap<>();
        // When several apps share a code, the URL of the last one in the list is kept.
        for (MobileApp app : list) {
            links.put(app.getAppCode(), app.getAppUrl());
        }
        TbcSPUtils.INSTANCE.getSP().put(MATERIAL_INFO, GsonUtils.toJson(links));
    }

    /** 已保存列表中的名称，没有则用默认名称 */
    public static String getAppName(String appCode) {
        MobileApp app = getApp(appCode);
        // The order here is the reverse of openApp: the saved name comes first, and DEFAULTS only
        // fills in, possibly with null.
        return app != null && app.getAppName() != null ? app.getAppName() : getAppDefaultName(appCode, null);
    }

    /** 模块详情链接：应用链接带上 id */
    public static String getModelDetailLink(String appCode, String id) {
        // With nothing saved, the default {} parses to an empty map, so an unknown code returns an
        // empty string.
        Map<String, String> links = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString(MATERIAL_INFO, "{}"),
                new TypeToken<Map<String, String>>() {}.getType());
        String link = links.get(appCode);
        if (link == null) {
            return "";
        }
        // For example, page with id 7 gives page?id=7, and page?a=1 gives page?a=1&id=7.
        return link + (link.contains("?") ? "&" : "?") + "id=" + id;
    }

    /**
     * Reparses the saved list on every call and returns the first app whose non-null code matches.
     */
    private static MobileApp getApp(String appCode) {
        for (MobileApp app : MobileAppLocalDataSource.getMobileAppList()) {
            if (app.getAppCode() != null && app.getAppCode().equals(appCode)) {
                return app;
            }
        }
        return null;
    }
}
