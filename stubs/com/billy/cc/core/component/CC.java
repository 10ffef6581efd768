// Stand-in for the CC component bus (com.billy.cc.core.component), which no registry here serves.
// CC's build plugin registered every IComponent; here the app registers them at start
// (registerComponent). A call runs the component's onCall on the caller's thread; a component
// may answer at once or later through sendCCResult.
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    /** How long a synchronous call waits for a component that answers later. */
    private static final long TIMEOUT_MS = 10_000;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;
    private CCResult result;
    private IComponentCallback callback;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + actionName + ":" + IDS.incrementAndGet();
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** The component's answer to the call with this id; later answers to the same call are dropped. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.remove(callId);
        if (cc != null) {
            cc.finish(result);
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Context getContext() {
        return context;
    }

    public String getCallId() {
        return callId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public <T> T getParamItem(String key, T defaultValue) {
        T value = getParamItem(key);
        return value == null ? defaultValue : value;
    }

    public <T> T getParamItemWithNoKey() {
        return getParamItem(CCResult.KEY_NO_KEY);
    }

    public <T> T getParamItemWithNoKey(T defaultValue) {
        return getParamItem(CCResult.KEY_NO_KEY, defaultValue);
    }

    /** Calls the component and waits for its answer. */
    public CCResult call() {
        start();
        synchronized (this) {
            // The wait is fixed at TIMEOUT_MS for every call: unlike the CC library, whose builder
            // offers setTimeout, this stub lets no caller choose a shorter or longer wait.
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (result == null && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (result == null) {
                RUNNING.remove(callId);
                result = CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout");
            }
            return result;
        }
    }

    /** Calls the component; its answer reaches the callback on the main thread. */
    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        start();
        return callId;
    }

    private void start() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            finish(CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component named " + componentName));
            return;
        }
        RUNNING.put(callId, this);
        boolean answersLater;
        try {
            answersLater = component.onCall(this);
        } catch (RuntimeException e) {
            sendCCResult(callId, CCResult.error(String.valueOf(e)));
            return;
        }
        if (!answersLater) {
            sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "no result sent"));
        }
    }

    private void finish(CCResult ccResult) {
        synchronized (this) {
            result = ccResult;
            notifyAll();
        }
        if (callback != null) {
            IComponentCallback target = callback;
            new Handler(Looper.getMainLooper()).post(() -> target.onResult(this, ccResult));
        }
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setParams(Map<String, ?> params) {
            this.params.clear();
            this.params.putAll(params);
            return this;
        }

        public Builder setParamWithNoKey(Object value) {
            return addParam(CCResult.KEY_NO_KEY, value);
        }

        public CC build() {
            return new CC(this);
        }
    }
}
