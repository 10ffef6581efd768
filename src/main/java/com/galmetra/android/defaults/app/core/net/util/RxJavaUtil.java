/*
 * Supplies an RxJava 1 transformer for compose that subscribes on the io scheduler and delivers
 * both items and errors on the Android main thread.
 */
package com.galmetra.android.defaults.app.core.net.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxJavaUtil {

    /** 请求在 io 线程，结果与错误回到主线程 */
    public static <T> Observable.Transformer<T, T> applySchedulersAndHandleError() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
