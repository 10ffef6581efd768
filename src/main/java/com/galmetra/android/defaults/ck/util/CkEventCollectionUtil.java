/*
 * Keeps tracking events as one JSON array in a single preference value. Each save reads the whole
 * array, fills in a missing time, appends the event and writes the array back. The three push
 * helpers only choose the event type and name.
 */
package com.galmetra.android.defaults.ck.util;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.app.mapper.EventCollection;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** 埋点：事件保存在本地（tbc 偏好 ck_event_collection） */
public class CkEventCollectionUtil {
    private static final String KEY = "ck_event_collection";

    /**
     * Synchronized because each save reads, changes and rewrites one stored string; without the
     * lock, two saves at the same time could drop an event.
     */
    public static synchronized void saveEventCollection(EventCollection event) {
        // When the key is absent, the "[]" default parses as an empty list, so the first event
        // starts a new array.
        List<EventCollection> list = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString(KEY, "[]"),
                new TypeToken<List<EventCollection>>() {}.getType());
        if (event.createTime == 0) {
            event.createTime = System.currentTimeMillis();
        }
        list.add(event);
        TbcSPUtils.INSTANCE.getSP().put(KEY, GsonUtils.toJson(list));
    }

    /** 应用广场全部应用点击 */
    public static void pushSQAllAppPoint(String appCode, String name) {
        saveEventCollection(new EventCollection("SQ_ALL_APP", name, appCode));
    }

    /** 进入模块 */
    public static void pushModuleEnterData(String appCode, String name) {
        saveEventCollection(new EventCollection("MODULE_ENTER", name, appCode));
    }

    /** 年度账单分享，channel: WX / PYQ / TSQ */
    public static void annualBillShare(String channel) {
        saveEventCollection(new EventCollection("ANNUAL_BILL_SHARE", channel, null));
    }
}
