// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei), which no registry here serves:
// a vendor push service, so registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
