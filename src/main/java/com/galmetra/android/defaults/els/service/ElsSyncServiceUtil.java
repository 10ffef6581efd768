/*
 * Retargets the caller's intent to ElsSyncService and starts it, so extras such as courseId and
 * isComplete reach its onStartCommand.
 */
package com.galmetra.android.defaults.els.service;

import android.content.Context;
import android.content.Intent;

public class ElsSyncServiceUtil {

    public static void startService(Context context, Intent intent) {
        intent.setClass(context, ElsSyncService.class);
        context.startService(intent);
    }
}
