/*
 * Short toast helpers. One shows text at the platform's default position, one looks up a string
 * resource first and then shows it, and one centres the toast on the screen.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ActivityUtils {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        showShortToast(context, context.getString(resId));
    }

    public static void showCenterShortToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
