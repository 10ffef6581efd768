package com.galmetra.android.defaults.els.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.galmetra.android.defaults.R;

/** 分享方式选择：0 微信好友，1 朋友圈，2 职教圈 */
public class ElsShareDialog {
    public interface ShareOper {
        void onShareOper(int flag);
    }

    private final AlertDialog dialog;

    public ElsShareDialog(Activity activity, ShareOper shareOper) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(R.array.els_share_items, (d, which) -> shareOper.onShareOper(which))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
