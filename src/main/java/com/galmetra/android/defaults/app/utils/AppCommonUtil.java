/*
 * Session helpers for logout, disabled accounts and screen-capture blocking. Logout clears the
 * in-memory session and user, removes the stored user, password and cloud setting, turns auto
 * login off and opens the login screen. forbiddenUser shows a toast and then runs the same logout.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.ui.LoginActivity;
import com.galmetra.lib.base.utils.TbcSPUtils;

public class AppCommonUtil {

    /** 退出登录：清除登录时保存的会话、用户、密码与云设置，关闭自动登录，打开登录页 */
    public static void logoutApp(Context context) {
        MainApplication.setSessionId(null);
        MainApplication.setUserInfo(null);
        TbcSPUtils.INSTANCE.getSP().remove("CURRENTUSER");
        TbcSPUtils.INSTANCE.getSP().remove("user_info");
        TbcSPUtils.INSTANCE.getSP().remove(TbcSPUtils.Constant.DES_PASSWORD);
        TbcSPUtils.INSTANCE.getSP().remove(TbcSPUtils.Constant.CLOUD_SETTING);
        // Written as false rather than removed, so a later read finds an explicit off value.
        TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.autoLogin, false);
        // NEW_TASK is needed because the context passed in may not be an activity, for example the
        // application context.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 账号被禁用：提示后退出登录 */
    public static void forbiddenUser(Context context) {
        ToastUtils.showShort(R.string.app_user_forbidden);
        logoutApp(context);
    }

    /** 该应用设置了禁止截屏时，窗口防截屏 */
    public static void addWindowFlagSecure(Window window, String appCode) {
        // The per-app flag is stored under the app code itself; a code with no stored value counts
        // as false.
        if (TbcSPUtils.INSTANCE.getSP().getBoolean(appCode, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
