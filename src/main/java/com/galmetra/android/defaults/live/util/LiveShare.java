/*
 * Shares one local image file, either to WeChat friends or moments through the Umeng ShareAction,
 * or into the in-app post page. For the post page, the image path travels through preferences as a
 * one-item JSON list rather than as an intent extra, and the from_share extra marks the launch.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.android.defaults.dis.ui.DisColleagueSendActivity;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Collections;

/** 分享本地图片：微信好友、朋友圈（友盟分享），职教圈（发帖页） */
public class LiveShare {
    private final Activity activity;

    public LiveShare(Activity activity) {
        this.activity = activity;
    }

    public void wxFriendShareImage(String imagePath) {
        shareImage(SHARE_MEDIA.WEIXIN, imagePath);
    }

    public void wxCircleShareImage(String imagePath) {
        shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, imagePath);
    }

    public void tsCircleShareImage(String imagePath) {
        // This value is written before startActivity, so it is already stored when the post page
        // opens.
        TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.COMMUNITY_RELEASE_IMG_JSON,
                GsonUtils.toJson(Collections.singletonList(imagePath)));
        Intent intent = new Intent(activity, DisColleagueSendActivity.class);
        intent.putExtra("from_share", true);
        activity.startActivity(intent);
    }

    private void shareImage(SHARE_MEDIA platform, String imagePath) {
        UMImage image = new UMImage(activity, new File(imagePath));
        // The same image serves as its own thumbnail.
        image.setThumb(image);
        new ShareAction(activity).setPlatform(platform).withMedia(image).share();
    }
}
