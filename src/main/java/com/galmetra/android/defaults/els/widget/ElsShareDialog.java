/*
 * Wraps an AlertDialog that lists R.array.els_share_items; tapping an item closes the dialog and
 * passes the item's index to ShareOper.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galmetra.android.defaults.R;

/** 分享方式选择：0 微信好友，1 朋友圈，2 职教圈 */
public class ElsShareDialog {
    public interface ShareOper {
        void onShareOper(int flag);
    }

    private final AlertDialog dialog;

    public ElsShareDialog(Activity activity, final ShareOper shareOper) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(R.array.els_share_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped item's position in els_share_items, so the flag
                        // values follow that array's order.
                        shareOper.onShareOper(which);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
