/*
 * Serves cross-module calls through the CC component bus under the name "child_provide": onCall
 * switches on the action name and hands each known action to a private handler, and unknown names
 * get an unsupported-action error. Each handler does its work on the caller's Context and then
 * posts its result with CC.sendCCResult under the call's id. Four handlers first run
 * CCUtils.checkContextInstanceOfActivity and return early, without sending a result here, when it
 * returns true. The app-exist check and event statistics need no Activity.
 */
package com.galmetra.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.app.mapper.EventCollection;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.ck.util.CkEventCollectionUtil;
import com.galmetra.android.defaults.dis.ui.DisColleagueSendActivity;
import com.galmetra.android.defaults.els.widget.ElsShareDialog;
import com.galmetra.android.defaults.live.util.LiveShare;
import com.galmetra.android.defaults.square.util.MobileAppUtil;
import com.galmetra.lib.base.utils.CCUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildProvideComponent implements IComponent {
    @Override
    public String getName() {
        // Component name that CC callers must target; the action names below are matched only
        // under it, so renaming it cuts off every existing caller.
        return "child_provide";
    }

    @Override
    public boolean onCall(final CC cc) {
        String actionName = cc.getActionName();
        Context context = cc.getContext();

        switch (actionName) {
            case "child_intent_login_provide":
                intentLoginActivity(cc, context);
                break;
            case "child_check_app_exist_provide":
                // The no-key parameter falls back to an empty string when none was passed, and the
                // boolean goes back as the result's no-key value.
                boolean isExist = MobileAppUtil.appIsExistByAppCode(cc.getParamItemWithNoKey(""));
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(isExist));
                break;

            case "child_intent_forbidden_provide":
                forbiddenUserAccount(cc, context);
                break;

            case "child_share_socialize_image_provide":
                shareSocializeImage(cc, context);
                break;

            case "child_share_image_to_community_provide":
                shareImage2Community(cc, context);
                break;

            case "child_event_statistics_provide":
                eventStatistics(cc);
                break;

            default:
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
                break;
        }

        // Each branch above posts its result itself, or returns early after the context check, so
        // false tells CC that no asynchronous result is pending.
        return false;
    }

    /**
     * 说明: 退出登录并关闭当前页
     */
    private void intentLoginActivity(final CC cc, final Context context) {
        // 如果context不是Activity实例，则不能打开Activity，必须补充Intent.FLAG_ACTIVITY_NEW_TASK标志位才能打开Activity
        if(CCUtils.checkContextInstanceOfActivity(cc)) return;
        // Logout runs while the Activity is still alive, then the Activity is finished, and
        // success is sent only after both steps.
        AppCommonUtil.logoutApp(context);
        ((Activity) context).finish();
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }


    /**
     * 说明: 禁用账号
     */
    private void forbiddenUserAccount(final CC cc, final Context context) {
        // 如果context不是Activity实例，则不能打开Activity，必须补充Intent.FLAG_ACTIVITY_NEW_TASK标志位才能打开Activity
        if(CCUtils.checkContextInstanceOfActivity(cc)) return;
        // Same order as the logout handler: forbiddenUser gets the still-live Activity, then it is
        // finished and success is sent.
        AppCommonUtil.forbiddenUser(context);
        ((Activity) context).finish();
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }

    /**
     * 说明: 分享图片到社交平台
     *
     * 参数说明: imagePath 本地文件路径
     *
     */
    private void shareSocializeImage (final CC cc, final Context context) {
        // 如果context不是Activity实例，则不能打开Activity，必须补充Intent.FLAG_ACTIVITY_NEW_TASK标志位才能打开Activity
        if(CCUtils.checkContextInstanceOfActivity(cc)) return;
        Activity activity = (Activity) context;
        String imagePath = cc.getParamItemWithNoKey();
        LiveShare liveShare = new LiveShare(activity);
        // The dialog reports the chosen target as an int flag: 0 calls wxFriendShareImage and
        // records "WX", 1 calls wxCircleShareImage with "PYQ", 2 calls tsCircleShareImage with
        // "TSQ"; any other flag shares nothing and records no event.
        ElsShareDialog shareDialog = new ElsShareDialog(activity, new ElsShareDialog.ShareOper() {
            @Override
            public void onShareOper(int flag) {
                if (flag == 0) {
                    liveShare.wxFriendShareImage(imagePath);
                    CkEventCollectionUtil.annualBillShare("WX");

                } else if (flag == 1) {
                    liveShare.wxCircleShareImage(imagePath);
                    CkEventCollectionUtil.annualBillShare("PYQ");

                } else if (flag == 2) {
                    liveShare.tsCircleShareImage(imagePath);
                    CkEventCollectionUtil.annualBillShare("TSQ");

                }
            }
        });
        shareDialog.show();
        // Success is sent as soon as the dialog is shown, before the user picks a target, so it
        // does not mean that an image was shared.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }

    private class ShareData{
        String image;
        String title;
        String thumb;
        String desc;
        String detailUrl;
    }


    /**
     * 说明: 分享图片到职教圈
     *
     * 参数说明:  imagePath 本地文件路径
     *
     */
    private void shareImage2Community (final CC cc, final Context context) {
        // 如果context不是Activity实例，则不能打开Activity，必须补充Intent.FLAG_ACTIVITY_NEW_TASK标志位才能打开Activity
        if(CCUtils.checkContextInstanceOfActivity(cc)) return;
        String imagePath = cc.getParamItemWithNoKey();
        List<String> imageList = new ArrayList<>();
        imageList.add(imagePath);
        // The single path is stored as a one-element JSON array, e.g. ["/sdcard/a.png"], before
        // the Activity starts, so the value is already in place when DisColleagueSendActivity
        // opens; each later share overwrites the same key.
        TbcSPUtils.INSTANCE.getSP().put("community_release_img_json", GsonUtils.toJson(imageList));
        Intent intent = new Intent(context, DisColleagueSendActivity.class);
        intent.putExtra("from_share", true);
        context.startActivity(intent);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }


    /**
     * 说明: 事件统计
     *
     * 参数说明: EventCollection 的 JSON 字符串
     */
    private void eventStatistics (final CC cc) {

        // The no-key parameter, an empty string if absent, is parsed as an EventCollection; only a
        // non-null result is saved, yet success is sent either way, so an empty parameter records
        // nothing and still reports success.
        EventCollection eventCollection = GsonUtils.fromJson(cc.getParamItemWithNoKey(""), EventCollection.class);
        if(eventCollection != null){
            CkEventCollectionUtil.saveEventCollection(eventCollection);
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }
}
