/*
 * Callbacks from CountDownTimerSupport, both delivered on the main thread.
 */
package com.galmetra.android.defaults.els.util.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
