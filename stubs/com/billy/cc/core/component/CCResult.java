// Stand-in for the CC component bus (com.billy.cc.core.component), which no registry here serves.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/** The answer of a component call: a code, an error message and a map of data. */
public class CCResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -7;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    public static final int CODE_ERROR_TIMEOUT = -9;
    static final String KEY_NO_KEY = "<no key>";

    private final int code;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null);
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.data.put(key, value);
        return result;
    }

    public static CCResult successWithNoKey(Object value) {
        return success(KEY_NO_KEY, value);
    }

    public static CCResult error(String message) {
        return error(CODE_ERROR_BUSINESS, message);
    }

    static CCResult error(int code, String message) {
        return new CCResult(code, message);
    }

    public static CCResult errorUnsupportedActionName() {
        return error(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name");
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    public <T> T getDataItemWithNoKey() {
        return getDataItem(KEY_NO_KEY);
    }
}
