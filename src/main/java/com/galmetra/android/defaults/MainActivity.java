/*
 * Routes app launch: on create, and again when a restart intent arrives, it reads the launching
 * intent and stored preferences to pick the next screen and starts it. SSO data comes first,
 * either as an "sso" intent action or as a data URI whose query parameters fall back to same-named
 * extras; both paths go through ssoLogin to WelcomeActivity. Without SSO data it sends the user to
 * HelpActivity while first_login is set, and otherwise chooses between LoginActivity and an
 * automatic login through WelcomeActivity from the network state, the auto_login flag and saved
 * WeChat or password credentials.
 */
package com.galmetra.android.defaults;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.utils.AppStatusManager;
import com.galmetra.android.defaults.uc.constants.UcConstants;
import com.galmetra.android.defaults.uc.repository.HelpLocalDataSource;
import com.galmetra.android.defaults.uc.ui.HelpActivity;
import com.galmetra.android.defaults.uc.ui.LoginActivity;
import com.galmetra.android.defaults.uc.ui.WelcomeActivity;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.utils.TbcSPUtils;

public class MainActivity extends BaseAppCompatActivity {

    /**
     * Boolean extra keys read in onNewIntent: TAG_EXIT ends the process and TAG_RESTART reruns the
     * routing.
     */
    public static final String TAG_RESTART = "restart";
    public static final String TAG_EXIT = "exit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //统一设置前后台状态
        AppStatusManager.getInstance().setAppStatus(2);
        // Status 2 is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
        // The privacy flag is written as true only when the key is missing, so any stored value,
        // even false, is kept.
        if (!TbcSPUtils.INSTANCE.getSP().contains("agreed_privacy_policy"))
            TbcSPUtils.INSTANCE.getSP().put("agreed_privacy_policy", true);

        // When this launch only brought an existing task to the front, the activity closes itself,
        // so the task's current screen stays on top instead of being routed again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            navigationToNextPage();
        }
    }

    /**
     * SSO登录
     *
     * @param corpCode  企业code
     * @param loginName 用户的登录名
     * @param sign      签名
     * @param timestamp 签名生成时间
     */
    private void ssoLogin(String corpCode, String loginName, String sign, Long timestamp) {
        // HelpLocalDataSource.updateFirstLoginSp(false) runs before the forward on both SSO paths.
        HelpLocalDataSource.updateFirstLoginSp(false);
        Intent intent = new Intent();
        // WelcomeActivity receives the same "sso" action and the four values under the same extra
        // names this activity reads; timestamp is passed as a boxed Long.
        intent.setAction("sso");
        intent.putExtra("corpCode", corpCode);
        intent.putExtra("loginName", loginName);
        intent.putExtra("sign", sign);
        intent.putExtra("timestamp", timestamp);
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
    }

    private void navigationToNextPage() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        // Branch order sets priority: an "sso" action wins over a data URI, and either one skips
        // the first-login and auto-login checks below.
        if ("sso".equals(action)) {
            /**
             * 通过intent方式SSO登录
             */
            String corpCode = intent.getStringExtra("corpCode");
            String loginName = intent.getStringExtra("loginName");
            String sign = intent.getStringExtra("sign");
            // A missing timestamp extra yields 0 here.
            long timestamp = intent.getLongExtra("timestamp", 0);
            ssoLogin(corpCode, loginName, sign, timestamp);
        } else if (uri != null) {
            /**
             * 通过URL方式SSO登录
             */
            String corpCode = uri.getQueryParameter("corpCode");
            // Each query parameter that is null or empty falls back to the string extra of the
            // same name, e.g. a URI with only corpCode=abc still takes loginName and sign from the
            // extras.
            if (StringUtils.isEmpty(corpCode)) {
                corpCode = intent.getStringExtra("corpCode");
            }
            String loginName = uri.getQueryParameter("loginName");
            if (StringUtils.isEmpty(loginName)) {
                loginName = intent.getStringExtra("loginName");
            }
            String sign = uri.getQueryParameter("sign");
            if (StringUtils.isEmpty(sign)) {
                sign = intent.getStringExtra("sign");
            }
            // timestamp stays 0 when parsing fails: "abc" throws NumberFormatException, and so
            // does a null from both sources; either way the exception is caught and only printed.
            long timestamp = 0;
            try {
                String time = uri.getQueryParameter("timestamp");
                if (StringUtils.isEmpty(time)) {
                    time = intent.getStringExtra("timestamp");
                }
                timestamp = Long.parseLong(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ssoLogin(corpCode, loginName, sign, timestamp);
        } else if (TbcSharedpreferences.get(
                "first_login", true)) {
            Intent intent1 = new Intent();
            intent1.putExtra("login_method",
                    "login_method_firstLogin");
            intent1.setClass(this, HelpActivity.class);
            startActivity(intent1);
        } else {
            // No network always leads to LoginActivity, before auto_login is even read.
            if (!NetUtils.isNetworkConnected(MainApplication.getInstance())) {
                Intent intent1 = new Intent();
                intent1.setClass(this, LoginActivity.class);
                startActivity(intent1);
            } else {
                //判断是否自动登录
                boolean isAutoLogin = TbcSPUtils.INSTANCE.getSP().getBoolean("auto_login",
                        false);
                if (isAutoLogin) {
                    // 微信登录时，微信认证成功后保存的数据
                    String openId = TbcSharedpreferences.get("openid",
                            "");
                    String unionId = TbcSharedpreferences.get("unionid",
                            "");
                    String nickname = TbcSharedpreferences.get("nickname", "");
                    String headimgurl = TbcSharedpreferences.get("headimgurl", "");
                    //如果有值说明是微信登录方式
                    if (StringUtils.isNotEmpty(openId)
                            && StringUtils.isNotEmpty(unionId)) {
                        Intent intent1 = new Intent();
                        intent1.putExtra(UcConstants.LOGIN_METHOD,
                                UcConstants.WX_LOGIN);
                        intent1.putExtra(UcConstants.WX_OPENID, openId);
                        intent1.putExtra(UcConstants.WX_UNIONID, unionId);
                        intent1.putExtra(UcConstants.WX_NICKNAME, nickname);
                        intent1.putExtra(UcConstants.WX_HEADIMGURL, headimgurl);
                        intent1.setClass(this, WelcomeActivity.class);
                        startActivity(intent1);
                    } else {// 是用户名和密码登录方式
                        UserInfoBean info = GlobalData.getInstance().getUserInfo();

                        // Without cached user info there are no saved credentials to use, so the
                        // user goes to manual login.
                        if (info == null) {
                            Intent intent1 = new Intent();
                            intent1.setClass(this, LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            String corpCode = info.getCorpCode();
                            String loginName = info.getLoginName();
                            // corpCode, loginName and the stored DES password must all be
                            // non-blank; a blank value in any one of them sends the user to
                            // LoginActivity.
                            String tempDesPwd = TbcSPUtils.INSTANCE.getSP().getString("des_password");
                            // 密码非空并且 companyCode loginName
                            // passwordDes保存正常的情况下
                            if (StringUtils.isNotBlank(corpCode)
                                    && StringUtils.isNotBlank(loginName)
                                    && StringUtils.isNotBlank(tempDesPwd)) {
                                // 通过密钥对密码进行解密
                                String passWord = DesEncrypt.decrypt(tempDesPwd,
                                        "DES_KEY_PLACEHOLDER");
                                // The decrypted password goes to WelcomeActivity as the "passWord"
                                // extra, next to corpCode and loginName from the saved user info.
                                Intent intent1 = new Intent();
                                intent1.putExtra("corpCode", corpCode);
                                intent1.putExtra("loginName",
                                        loginName);
                                intent1.putExtra("passWord", passWord);
                                intent1.setClass(this, WelcomeActivity.class);
                                startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setClass(this, LoginActivity.class);
                                startActivity(intent1);
                            }
                        }
                    }
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, LoginActivity.class);
                    startActivity(intent1);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Exit is checked before restart, so an intent carrying both ends the app.
            boolean exit = intent.getBooleanExtra(TAG_EXIT, false);
            boolean restart = intent.getBooleanExtra(TAG_RESTART, false);
            if (exit) {
                finish();
                // finish alone would leave the process running; killProcess ends it right after,
                // taking any other activities in the process with it.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (restart) {
                // navigationToNextPage reads getIntent(), and this method does not call setIntent,
                // so routing uses the intent that first created the activity rather than this new
                // one.
                navigationToNextPage();
            }
        }
    }


}
