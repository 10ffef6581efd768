/*
 * Applies the saved language to the application resources; init must run first, because
 * getInstance returns null until then.
 */
package com.galmetra.android.defaults.me.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.Locale;

/**
 * 应用语言：按保存的 language（如 zh_CN、en_US）设置资源配置
 */
public class LanguageUtil {

    private static LanguageUtil instance;
    private final Context context;

    private LanguageUtil(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is kept, so this singleton holds no activity.
        instance = new LanguageUtil(context.getApplicationContext());
    }

    public static LanguageUtil getInstance() {
        return instance;
    }

    public void setConfiguration() {
        String language = TbcSPUtils.INSTANCE.getSP().getString(TbcSPUtils.Constant.language, "");
        // With no saved language, the current locale is left unchanged.
        if (language.isEmpty()) {
            return;
        }
        String[] parts = language.split("_");
        // zh_CN gives language zh and country CN, while en gives language en only; any parts after
        // the second are ignored.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
