// Stand-in for the Umeng SDK: the served com.umeng.umsdk:common 9.5.6 / push 6.0.1 cannot load under
// Robolectric here (their classes carry no stack map frames, so the instrumented bytecode fails to verify).
// No push service can be reached here: registering answers a failure; aliases and handlers are kept.
package com.umeng.message;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "alias set");
    }
}
