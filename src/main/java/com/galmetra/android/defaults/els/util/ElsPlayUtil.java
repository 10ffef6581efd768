/*
 * Formats millisecond play times for display.
 */
package com.galmetra.android.defaults.els.util;

import java.util.Locale;

public class ElsPlayUtil {

    /** 毫秒转为 mm:ss，满一小时为 h:mm:ss */
    public static String stringForTime(int ms) {
        // Partial seconds are dropped: 59,999 ms gives 00:59 and 3,723,000 ms gives 1:02:03.
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
