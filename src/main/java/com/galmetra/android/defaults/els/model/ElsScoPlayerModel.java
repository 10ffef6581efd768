/*
 * Asks the server to add coins for a course and only logs the outcome; nothing is returned to the
 * caller.
 */
package com.galmetra.android.defaults.els.model;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.api.ElsService;

import rx.functions.Action1;

public class ElsScoPlayerModel {

    /** 学完课程领取积分 */
    public static void addCoinAmountInfo(String courseId) {
        // The request runs on io and both callbacks run on the main thread; the subscription is
        // not kept, so the caller cannot cancel it.
        ServiceManager.getService(ElsService.class)
                .addCoinAmountInfo(courseId)
                .compose(RxJavaUtil.<Integer>applySchedulersAndHandleError())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer coins) {
                        LogUtil.debug("ElsScoPlayerModel", "coins " + coins);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are only logged, so a failed award has no effect beyond the log
                        // entry.
                        LogUtil.error("ElsScoPlayerModel", String.valueOf(e));
                    }
                });
    }
}
