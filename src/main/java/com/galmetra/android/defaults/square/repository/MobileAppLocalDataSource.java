/*
 * Keeps the mobile app list as JSON in the tbc preferences. The getter parses it on every call and
 * returns an empty list when parsing yields null, so callers need no null check.
 */
package com.galmetra.android.defaults.square.repository;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.app.mapper.MobileApp;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** 手机应用列表，保存在 tbc 偏好 mobile_app_list */
public class MobileAppLocalDataSource {
    public static void saveMobileAppList(List<MobileApp> list) {
        TbcSPUtils.INSTANCE.getSP().put("mobile_app_list", GsonUtils.toJson(list));
    }

    public static List<MobileApp> getMobileAppList() {
        List<MobileApp> list = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString("mobile_app_list"),
                new TypeToken<List<MobileApp>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
