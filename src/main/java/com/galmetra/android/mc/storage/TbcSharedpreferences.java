/*
 * Static wrapper over the private SharedPreferences file tbc_sharedpreferences, opened through the
 * application context held by the utility library. Writes use apply, so the in-memory value
 * changes at once and the disk write is queued.
 */
package com.galmetra.android.mc.storage;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 应用的简单键值存储
 */
public class TbcSharedpreferences {

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("tbc_sharedpreferences", 0);
    }

    public static boolean get(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
