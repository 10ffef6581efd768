/*
 * Wraps a throwable's message, which may be null, into an AppErrorInfo; no other detail of the
 * throwable is kept.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

public class ThrowableUtil {

    /** 接口错误为服务器给的 msg，其余为异常信息 */
    public static AppErrorInfo throwableToAppErrorInfo(Throwable e) {
        return new AppErrorInfo(e.getMessage());
    }
}
