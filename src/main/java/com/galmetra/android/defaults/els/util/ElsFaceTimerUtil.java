/*
 * Runs one shared countdown that, when it expires, tells a listener and then opens a
 * face-detection screen through the CC component bus. It also passes back face-compare results
 * that arrive over EventBus, but only when they match the same person. The first getInstance call
 * sets the duration, and callers then chain isEnable, setContext and setListener on the returned
 * instance before start. Every timer control and the detection launch do nothing until
 * isEnable(true) has been called. release stops the timer, unregisters from EventBus and clears
 * the shared instance, so the next getInstance builds a new one with a new duration.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.util.countdowntimer.CountDownTimerSupport;
import com.galmetra.android.defaults.els.util.countdowntimer.OnCountDownTimerListener;
import com.galmetra.android.defaults.els.util.countdowntimer.TimerState;
import com.galmetra.lib.base.bean.EventFaceCompare;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElsFaceTimerUtil {
    private WeakReference<Activity> weakReference;
    private CountDownTimerSupport timer;
    private onFaceDetectorListener listener;
    /**
     * Shared instance. The value passed to getInstance is read only while this is null, so later
     * calls with a different value keep the old duration.
     */
    private static ElsFaceTimerUtil INSTANCE;
    private boolean faceDiscernStudy;
    /**
     * Read-and-clear flag, set by retainPlayState and consumed by restorePlayingState.
     */
    private boolean retainPlayingState;

    public static ElsFaceTimerUtil getInstance(String value) {
        if (INSTANCE == null) {
            INSTANCE = new ElsFaceTimerUtil(value);
        }
        return INSTANCE;
    }

    private ElsFaceTimerUtil(String value) {
        long millisInFuture = 0;
        try {
            millisInFuture = Long.MAX_VALUE;
            // value is given in minutes
            long minutes = Long.parseLong(value);
            // Minutes become milliseconds: for example "30" gives 30 × 60 × 1000 = 1,800,000 ms.
            millisInFuture = minutes * 60 * 1000L;
        } catch (Exception e) {
            // A value that does not parse as a long, including null, leaves the countdown at
            // Long.MAX_VALUE, so it effectively never finishes.
            millisInFuture = Long.MAX_VALUE;
        }

        // Ticks come every 10,000 ms and only log; the real work happens in onFinish.
        timer = new CountDownTimerSupport(millisInFuture, 10000);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.debug("ElsFaceTimerUtil", "onTick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogUtil.debug("ElsFaceTimerUtil", "onFaceDetector");
                if (listener != null) {
                    listener.onFaceDetector();
                    // Detection is launched only when a listener is set, and only after the
                    // listener has been told.
                    startFaceDetection();
                }
            }
        });
        // This registration is undone only in release; without it onEventFaceCompare never
        // receives events.
        EventBus.getDefault().register(this);
    }

    public TimerState getTimerState() {
        return timer.getTimerState();
    }

    public void start() {
        if (!faceDiscernStudy) {
            return;
        }
        timer.start();
    }

    public void stop() {
        if (!faceDiscernStudy) {
            return;
        }
        timer.stop();
    }

    public void pause() {
        if (!faceDiscernStudy) {
            return;
        }
        timer.pause();
    }

    public void resume() {
        if (!faceDiscernStudy) {
            return;
        }
        timer.resume();
    }

    public void reset() {
        if (!faceDiscernStudy) {
            return;
        }
        timer.reset();
    }

    public void retainPlayState(boolean result) {
        retainPlayingState = result;
    }

    public boolean restorePlayingState() {
        // Returns the stored flag once and resets it, so a second call returns false until
        // retainPlayState(true) runs again.
        boolean restore = retainPlayingState;
        retainPlayingState = false;
        return restore;
    }

    private void startFaceDetection() {
        if (!faceDiscernStudy) {
            return;
        }
        // The activity is held weakly; once it has been collected, no detection screen is opened.
        if (weakReference == null || weakReference.get() == null) {
            return;
        }
        // 514: request code for the face detector result
        CC.obtainBuilder("biz_face")
                .setActionName("face_intent_for_result_to_face_detector")
                .setParamWithNoKey(514)
                .setContext(weakReference.get())
                .build()
                .call();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFaceCompare(EventFaceCompare faceComparePersonResult) {
        // Results that are not the same person, or that arrive while no listener is set, are
        // dropped.
        if (listener != null) {
            if (faceComparePersonResult.isSamePerson()) {
                listener.onFaceCompareResult(faceComparePersonResult);
            }
        }
    }

    public ElsFaceTimerUtil setContext(Activity activity) {
        weakReference = new WeakReference<>(activity);
        return INSTANCE;
    }

    public ElsFaceTimerUtil isEnable(boolean enable) {
        faceDiscernStudy = enable;
        return INSTANCE;
    }

    public ElsFaceTimerUtil setListener(onFaceDetectorListener listener) {
        this.listener = listener;
        return INSTANCE;
    }

    /**
     * Stops the timer and unregisters from EventBus; the next getInstance builds a fresh timer.
     */
    public void release() {
        timer.stop();
        EventBus.getDefault().unregister(this);
        INSTANCE = null;
    }

    public interface onFaceDetectorListener {
        void onFaceDetector();

        void onFaceCompareResult(EventFaceCompare compare);
    }
}
