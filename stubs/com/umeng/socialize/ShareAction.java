// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
// A share is recorded in ShareAction.shared instead of reaching a social platform.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareAction {
    /** Every share made, in order. */
    public static final List<ShareAction> shared = new CopyOnWriteArrayList<>();

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMImage media;
    public UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        shared.add(this);
    }
}
