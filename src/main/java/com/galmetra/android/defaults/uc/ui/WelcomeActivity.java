/*
 * Logs in with the credentials carried by the launching intent, then opens the home tabs on
 * success or LoginActivity on failure. onCreate builds one of three parameter sets. An "sso"
 * action sends corpCode, loginName, sign and timestamp. A LOGIN_METHOD equal to WX_LOGIN sends
 * only unionId. Anything else sends the password form that LoginActivity fills in. The request
 * runs on IO and its result is handled on the main thread. A successful login stores the session
 * and user in MainApplication and several preferences, and the single disposable is released in
 * onDestroy.
 */
package com.galmetra.android.defaults.uc.ui;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.uc.api.UcService;
import com.galmetra.android.defaults.uc.constants.UcConstants;
import com.galmetra.android.defaults.uc.domain.LoginResult;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.biz.index.ui.IndexTabActivity;
import com.galmetra.lib.base.net.ResponseUtils;
import com.galmetra.lib.base.net.RetrofitManager;
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 欢迎页：用 MainActivity 或登录页带来的账号信息登录，成功进入首页，失败回到登录页
 */
public class WelcomeActivity extends BaseAppCompatActivity {

    /**
     * Set once in onCreate; onDestroy disposes it so that a login answer arriving after the page
     * is gone does not open another page.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final Map<String, String> params = new HashMap<>();
        if ("sso".equals(intent.getAction())) {
            params.put("corpCode", intent.getStringExtra("corpCode"));
            params.put("loginName", intent.getStringExtra("loginName"));
            params.put("sign", intent.getStringExtra("sign"));
            // A missing timestamp extra is sent as the string "0" rather than being left out.
            params.put("timestamp", String.valueOf(intent.getLongExtra("timestamp", 0)));
        } else if (UcConstants.WX_LOGIN.equals(intent.getStringExtra(UcConstants.LOGIN_METHOD))) {
            params.put("unionId", intent.getStringExtra(UcConstants.WX_UNIONID));
        } else {
            params.put("corpCode", intent.getStringExtra("corpCode"));
            params.put("loginName", intent.getStringExtra("loginName"));
            params.put("passWord", intent.getStringExtra("passWord"));
        }
        disposable = RetrofitManager.INSTANCE.createApiService(UcService.class).login(params)
                .compose(ResponseUtils.INSTANCE.handleResult())
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .subscribe(new Consumer<LoginResult>() {
                    @Override
                    public void accept(LoginResult result) {
                        MainApplication.setSessionId(result.getSessionId());
                        MainApplication.setUserInfo(result.getUser());
                        TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.autoLogin, true);
                        TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.CLOUD_SETTING, String.valueOf(result.getCloudSetting()));
                        // Only the password branch puts passWord into params, so SSO and WX_LOGIN
                        // logins store no encrypted password; a missing passWord extra also yields
                        // null here and is skipped.
                        String passWord = params.get("passWord");
                        if (passWord != null) {
                            TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.DES_PASSWORD,
                                    DesEncrypt.encrypt(passWord, "DES_KEY_PLACEHOLDER"));
                        }
                        open(IndexTabActivity.class);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Any error from the request chain shows its message and returns to
                        // LoginActivity without passing back the values that were used.
                        ToastUtils.showShort(error.getMessage());
                        open(LoginActivity.class);
                    }
                });
    }

    /**
     * Finishing after each navigation keeps this transient page out of the back stack.
     */
    private void open(Class<?> page) {
        startActivity(new Intent(this, page));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }
}
