// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi), which no registry here serves:
// a vendor push service, so registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
