/*
 * Screen for writing a post with text and images and sending it. When opened from a share,
 * initView loads images from the stored shared-image JSON. It shows each image as a 96dp
 * thumbnail, fills the text box from the saved draft, and wires the title-bar button to send. send
 * reads each image as Base64 and posts it with the content and the user's id. On success it clears
 * the box and both stored drafts and closes. onPause saves the typed text as the draft.
 */
package com.galmetra.android.defaults.dis.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.base.BaseActivity;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.functions.Action1;

/** 职教圈发帖：草稿的文字与图片（从分享进入时带上分享的图片），发送后清空草稿并关闭 */
public class DisColleagueSendActivity extends BaseActivity {
    /**
     * Paths of the image files to show and send; replaced by the stored shared list when the
     * screen comes from a share, and empty otherwise.
     */
    List<String> images = new ArrayList<>();
    private EditText content;

    /**
     * Built through ServiceManager, so the response is already unwrapped to the Integer.
     */
    interface DisService {
        /** 发帖，答复该用户的帖子数 */
        @POST("dis/colleague/send")
        Observable<Integer> send(@Query("userId") String userId, @Body Map<String, Object> post);
    }

    @Override
    public int layoutId() {
        return R.layout.dis_colleague_send_activity;
    }

    @Override
    public void initView() {
        // Only the share path loads stored images; a normal open starts with no images even if a
        // shared list is still saved.
        if (getIntent().getBooleanExtra("from_share", false)) {
            List<String> shared = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString(TbcSPUtils.Constant.COMMUNITY_RELEASE_IMG_JSON),
                    new TypeToken<List<String>>() {}.getType());
            // A null parse result keeps the empty list, so the loops below never meet a null list.
            if (shared != null) images = shared;
        }
        setActTitle(getString(R.string.dis_colleague_send_title));
        setLeftViewShowAndListener();
        LinearLayout imageList = findViewById(R.id.llDisSendImages);
        for (String path : images) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(ImageUtils.getBitmap(path));
            // Each thumbnail sits in a fixed 96 by 96 dp cell, converted to pixels for the current
            // screen density.
            imageList.addView(image, SizeUtils.dp2px(96), SizeUtils.dp2px(96));
        }
        content = findViewById(R.id.etDisSendContent);
        // Restores the text draft that onPause saves, so the typed text survives leaving the
        // screen and coming back.
        content.setText(TbcSPUtils.INSTANCE.getSP().getString(TbcSPUtils.Constant.COMMUNITY_RELEASE_CONTENT));
        setRightTextShowAndListener(getString(R.string.dis_colleague_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** 发送文字与图片（Base64） */
    private void send() {
        // Images are read and encoded in list order, so the i-th entry of the posted images
        // matches the i-th thumbnail.
        List<String> data = new ArrayList<>();
        for (String path : images) {
            data.add(EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(path)));
        }
        Map<String, Object> post = new HashMap<>();
        post.put("content", content.getText().toString());
        post.put("images", data);
        // With no signed-in user, the userId query is null, and Retrofit leaves a null query
        // parameter out of the request.
        UserInfoBean user = GlobalData.getInstance().getUserInfo();
        ServiceManager.getService(DisService.class)
                .send(user == null ? null : user.getUserId(), post)
                .compose(RxJavaUtil.<Integer>applySchedulersAndHandleError())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        // The box is cleared before finish because onPause still runs as the
                        // screen closes; otherwise it would save the sent text again as the draft.
                        content.setText("");
                        TbcSPUtils.INSTANCE.getSP().remove(TbcSPUtils.Constant.COMMUNITY_RELEASE_CONTENT);
                        TbcSPUtils.INSTANCE.getSP().remove(TbcSPUtils.Constant.COMMUNITY_RELEASE_IMG_JSON);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On failure only a toast with the message is shown; the text and images
                        // stay, so the post can be sent again.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /** 离开时保存文字草稿 */
    @Override
    protected void onPause() {
        // Runs on every pause, including the one when the screen closes; only the text is saved
        // here, not the images.
        super.onPause();
        TbcSPUtils.INSTANCE.getSP().put(TbcSPUtils.Constant.COMMUNITY_RELEASE_CONTENT, content.getText().toString());
    }
}
