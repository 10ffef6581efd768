package com.galmetra.android.defaults.dis.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** 职教圈发帖：从分享进入时带上草稿中的图片 */
public class DisColleagueSendActivity extends Activity {
    List<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("from_share", false)) {
            images = GsonUtils.fromJson(TbcSPUtils.INSTANCE.getSP().getString(TbcSPUtils.Constant.COMMUNITY_RELEASE_IMG_JSON),
                    new TypeToken<List<String>>() {}.getType());
        }
        TextView view = new TextView(this);
        view.setText(images == null ? "" : String.join("\n", images));
        setContentView(view);
    }
}
