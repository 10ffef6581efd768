package com.galmetra.android.defaults.square.util;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.List;
import java.util.Map;

public class MobileAppUtil {

    /** 保存的应用列表（mobile_app_list）中该应用的名称 */
    public static String getAppName(String appCode) {
        List<Map<String, String>> apps = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString("mobile_app_list", "[]"),
                GsonUtils.getListType(Map.class));
        for (Map<String, String> app : apps) {
            if (appCode.equals(app.get("appCode"))) {
                return app.get("appName");
            }
        }
        return null;
    }

    public static String getModelDetailLink(String appCode, String id) {
        return UrlConstant.INSTANCE.getWEB_BASE_URL() + "/" + appCode + "/#/detail/" + id;
    }
}
