/*
 * Sets up process-wide services at startup and keeps the app's session state in static members.
 * onCreate stores the context and instance, then sets up the file downloader, Umeng analytics,
 * sharing and push, the language setting, the Vhall and Nemo SDKs, the X5 web kernel, the default
 * refresh header and a background toast. Last, it registers for the EventBus offline event that
 * logs the user out. User info, session id and secret key each pair an in-memory field with a
 * stored entry: setters write both, and getters prefer the field and fall back to the store.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.Settings;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.init.InitCenter;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.me.util.LanguageUtil;
import com.galmetra.android.defaults.push.ctrl.PushMsgHandler;
import com.galmetra.android.defaults.push.ctrl.PushMsgUnClickHandle;
import com.galmetra.android.defaults.weiget.CirclesRotatingRefreshHeader;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.lib.base.BaseApplication;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.bean.EventUserOfflineReLogin;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.vhall.business.VhallSDK;

import java.io.File;
import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class MainApplication extends BaseApplication {

    public static boolean isAdFileDownloadFinished = false;
    public static String linkHttps;
    /**
     * In-memory copy of the current user; getUserInfo falls back to the "CURRENTUSER" JSON while
     * it is null.
     */
    private static UserInfo userInfo;
    private static String secretKey;
    public static String user_vhall_id = "";
    /**
     * Assigned in onCreate; setUserInfo dereferences it, so it must not be called with a user id
     * before onCreate has run.
     */
    private static PushAgent mPushAgent;
    /**
     * Null until the push registration's onSuccess callback fills it in.
     */
    public static String device_token;

    /**
     * The display flags below live only in preferences, with no field behind them; the readers
     * return false for a key that was never written.
     */
    public static void setIsShowLink(boolean isShowLink) {
        TbcSPUtils.INSTANCE.getSP().put("SHOWLINK", isShowLink);
    }

    public static void setIsShowFuLiShe(boolean isShowFuLiShe) {
        TbcSPUtils.INSTANCE.getSP().put("SHOWFULISHE", isShowFuLiShe);
    }

    public static boolean isShowRanking() {
        return TbcSPUtils.INSTANCE.getSP().getBoolean("SHOWRANKING", false);
    }

    public static void setIsShowRanking(boolean isShowRanking) {
        TbcSPUtils.INSTANCE.getSP().put("SHOWRANKING", isShowRanking);
    }

    public static boolean isIsShowCurrent() {
        return TbcSPUtils.INSTANCE.getSP().getBoolean("SHOWCURRENT", false);
    }

    public static void setIsShowCurrent(boolean isShowCurrent) {
        TbcSPUtils.INSTANCE.getSP().put("SHOWCURRENT", isShowCurrent);
    }


    // application实例
    private static MainApplication mInstance;
    private static Context mContext;
    // 登录session
    private static String sessionId;


    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Context and instance are stored before any init call, because later steps here, such as
        // PushAgent.getInstance(getInstance()), read them.
        mContext = getApplicationContext();
        mInstance = this;
        InitCenter.initBeforeLogin(this); //初始化部分第三方框架

        //文件下载处理init
        initFileDownloader();
        //umeng注册
        initUmeng();

        LanguageUtil.init(this);
        LanguageUtil.getInstance().setConfiguration();

        VhallSDK.init(this, "YOUR_VHALL_APP_KEY", "YOUR_VHALL_APP_SECRET");
        VhallSDK.setLogEnable(true);

        // Registration is asynchronous: device_token is filled only in onSuccess, and a failure is
        // only logged, leaving the token null.
        mPushAgent = PushAgent.getInstance(MainApplication.getInstance());
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                device_token = s;
                LogUtil.debug("umeng.token", s);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.error("umeng.token", s1);
            }
        });
        // Notification clicks go to PushMsgHandler; the handler for messages that are not clicked
        // is set later, in setUserInfo's alias callback.
        mPushAgent.setNotificationClickHandler(new PushMsgHandler());

        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        // 初始化SDK
        Settings settings = new Settings(AppEnvConstants.linkKey);
        NemoSDK.getInstance().init(this, settings);

        registerBackgroundTip();

        Utils.init(this);

        //初始化x5内核
        initX5Sdk();

        initSmartRefresh();

        // Registered last, and the subscription is not sticky, so offline events posted before
        // this point never reach onUserOffline.
        EventBus.getDefault().register(this);
    }

    /** 后台返回 403：用户离线，退出登录 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOffline(EventUserOfflineReLogin event) {
        // Runs on the main thread, as the subscription requests, and logs out with the application
        // instance rather than an Activity.
        AppCommonUtil.logoutApp(this);
    }

    private void initX5Sdk() {

        // The raw map carries one option, use_speedy_classloader set to true, and is handed to
        // initTbsSettings ahead of initX5Environment.
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        // Both callbacks only log or do nothing, and startup does not wait for them.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Logger.t("X5SDK").i("X5SDK onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }


    private void initSmartRefresh() {
        // The creator is static, so every SmartRefreshLayout built after this gets a
        // CirclesRotatingRefreshHeader unless it sets its own header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new CirclesRotatingRefreshHeader(context);//指定为自己的头部
            }
        });

    }

    /**
     * 初始化文件下载工具
     */
    private void initFileDownloader() {

        // 1.获得自定义配置对象
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);

        // 配置文件下载目录
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileDownloader");

        // 配置同时下载任务最大数量
        builder.configDownloadTaskSize(3);

        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(5);

        // 开启调试模式
        builder.configDebugMode(true);

        // 配置连接网络超时时间
        builder.configConnectTimeout(25000); // 25秒

        // 2.初始化FileDownloader
        FileDownloadConfiguration configuration = builder.build();
        // FileDownloader is configured once, early in onCreate; downloads go to a FileDownloader
        // folder at the external storage root.
        FileDownloader.init(configuration);
    }

    /**
     * app 进入后台时给出提示
     */
    private void registerBackgroundTip() {
        // The callbacks fire for every activity in the app, but only onActivityStopped does
        // anything.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                //发现app进入后台，弹出提示
                boolean isForeground = AppUtils.isAppForeground();
                // The toast shows only when the whole app has left the foreground: moving between
                // two activities stops the first while the second is already in front, so no toast
                // appears, but pressing Home stops the last visible one and the toast shows.
                if (!isForeground) {
                    ToastUtils.showShort(ResUtils.INSTANCE.getString(R.string.app_name) + ResUtils.INSTANCE.getString(R.string.run_in_background));
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    /**
     * While the field is null, each call parses the stored JSON again without caching it, so two
     * calls return two separate objects; with nothing stored it returns null.
     */
    public static UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        } else {
            String jsonString = TbcSPUtils.INSTANCE.getSP().getString("CURRENTUSER", "");
            if (StringUtils.isNotEmpty(jsonString)) {
                return GsonUtils.fromJson(jsonString, UserInfo.class);
            }
            return null;
        }

    }

    /**
     * The field and the stored JSON are written every time, even for null; the push alias and
     * GlobalData are updated only when the user has a non-empty id.
     */
    public static void setUserInfo(UserInfo userInfo) {
        MainApplication.userInfo = userInfo;
        TbcSPUtils.INSTANCE.getSP().put("CURRENTUSER", GsonUtils.toJson(userInfo));
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getUserId())) {
            // Whether the alias succeeds or not, the callback then installs PushMsgUnClickHandle,
            // so that handler exists only after an alias attempt.
            mPushAgent.addAlias(userInfo.getUserId(), "USER", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    Log.i("ContentValues", "isSuccess:" + b + "," + s);
                    if (b) {
                        Log.i("ContentValues", "alias was set successfully.");
                    }

                    mPushAgent.setMessageHandler(new PushMsgUnClickHandle());
                }
            });

            GlobalData.getInstance().setUserInfo(GsonUtils.toJson(userInfo));
        }
    }

    /**
     * A blank field falls back to the stored "SESSIONID", which defaults to an empty string; the
     * stored value is not copied back into the field.
     */
    public static String getSessionId() {
        if (StringUtils.isNotBlank(sessionId)) {
            return sessionId;
        } else {
            return TbcSPUtils.INSTANCE.getSP().getString("SESSIONID", "");

        }
    }

    /**
     * Kept both in memory and under "SESSIONID", so the id is still there after the process
     * restarts.
     */
    public static void setSessionId(String tempSessionId) {
        sessionId = tempSessionId;
        TbcSPUtils.INSTANCE.getSP().put("SESSIONID", tempSessionId);

    }

    /**
     * Unlike the session id, this value is read through TbcSharedpreferences under "SECRETKEY",
     * with an empty default, whenever the field is blank.
     */
    public static String getSecretKey() {
        if (StringUtils.isNotBlank(secretKey)) {
            return secretKey;
        } else {
            return TbcSharedpreferences.get("SECRETKEY", "");
        }
    }

    public static void setSecretKey(String secretKey) {
        MainApplication.secretKey = secretKey;
        TbcSharedpreferences.save("SECRETKEY", secretKey);
    }

    /**
     * This and the user getters below each call getUserInfo twice, so while the field is null the
     * stored JSON is parsed twice per call; each returns null when no user is stored.
     */
    public static String getUserId_2() {
        if (getUserInfo() != null) {
            return getUserInfo().getUserId();
        }
        return null;

    }

    public static String getUserName() {
        if (getUserInfo() != null) {
            return getUserInfo().getUserName();
        }
        return null;
    }

    public static String getFrameUrl() {
        if (getUserInfo() != null) {
            return getUserInfo().getFrameUrl();
        }
        return null;
    }

    public static String getCorpCode() {
        if (getUserInfo() != null) {
            return getUserInfo().getCorpCode();
        }
        return null;
    }

    public static String getFaceUrl() {
        if (getUserInfo() != null) {
            return getUserInfo().getFaceUrl();
        }
        return null;
    }

    //  ===== MultiDex 配置 =====
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    private void initUmeng() {

        UMConfigure.setLogEnabled(false);
        // Umeng logging is switched off before init, and "release" is passed as the channel.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "release", UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
    }

    /**
     * A blank scheme is replaced with "http" and kept in the field but not saved; the stored
     * "LINK_HTTPS" value is never read back here.
     */
    public static String getLinkHttps() {
        if (StringUtils.isBlank(linkHttps)) {
            linkHttps = "http";
        }
        return linkHttps;
    }

    public static void setLinkHttps(String linkHttps) {
        MainApplication.linkHttps = linkHttps;
        TbcSharedpreferences.save("LINK_HTTPS", linkHttps);
        UrlConstant.INSTANCE.setWEB_BASE_URL(linkHttps + "://" + AppEnvConstants.host);
    }

    /**
     * The corp and watermark flags live only in preferences and read as false until they are set.
     */
    public static boolean isIsZoDZCorp() {
        return TbcSPUtils.INSTANCE.getSP().getBoolean("is_zo_dz_corp", false);
    }

    public static void setIsZoDZCorp(boolean isZoDZCorp) {
        TbcSPUtils.INSTANCE.getSP().put("is_zo_dz_corp", isZoDZCorp);
    }

    public static boolean isIsOpenWaterMark() {
        return TbcSPUtils.INSTANCE.getSP().getBoolean("enable_water_mark", false);
    }

    public static void setIsOpenWaterMark(boolean isOpenWaterMark) {
        TbcSPUtils.INSTANCE.getSP().put("enable_water_mark", isOpenWaterMark);
    }
}
