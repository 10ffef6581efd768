/*
 * Null-tolerant string checks: empty means null or zero length, and blank also covers text that
 * trim reduces to nothing.
 */
package com.galmetra.android.mc.character;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
