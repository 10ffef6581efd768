/*
 * Stores course and sco data as JSON strings in the shared preference store, one key per object,
 * built from a prefix and the object's id. Saving a course also saves each of its scos under its
 * own key. Listing the scos of a course scans every stored key that has the sco prefix.
 */
package com.galmetra.android.defaults.els.repository;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.ArrayList;
import java.util.List;

/** 本地课程数据：JSON 存于 tbc 偏好，一个 id 一个键；没有时为 null */
public class ElsCourseLocalDataSource {
    public static final String SCO_INFO = "els_sco_info_";

    public static <T> T get(String key, Class<T> type) {
        // A missing key gives a null string, which parses to null, so callers get null for ids
        // that were never saved.
        return GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString(key, null), type);
    }

    public static void put(String key, Object value) {
        TbcSPUtils.INSTANCE.getSP().put(key, GsonUtils.toJson(value));
    }

    public static ElsScoInfo getElsScoInfoById(String scoId) {
        return get(SCO_INFO + scoId, ElsScoInfo.class);
    }

    public static ElsCourseInfo getElsCourseInfoById(String courseId) {
        return get("els_course_info_" + courseId, ElsCourseInfo.class);
    }

    public static void saveElsCourseInfo(ElsCourseInfo course) {
        put("els_course_info_" + course.getId(), course);
        for (ElsScoInfo sco : course.getScos()) {
            put(SCO_INFO + sco.getScoId(), sco);
        }
    }

    public static List<ElsScoInfo> getElsScoInfoListByCourseId(String courseId) {
        List<ElsScoInfo> list = new ArrayList<>();
        for (String key : TbcSPUtils.INSTANCE.getSP().getAll().keySet()) {
            // Keys without the sco prefix are skipped without parsing, but every sco key is
            // parsed, so the cost grows with all saved scos and not only this course's.
            ElsScoInfo info = key.startsWith(SCO_INFO) ? get(key, ElsScoInfo.class) : null;
            if (info != null && courseId.equals(info.getCourseId())) {
                list.add(info);
            }
        }
        return list;
    }
}
