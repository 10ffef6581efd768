/*
 * Runs a pausable countdown on the main thread. Each tick subtracts the real elapsed time from
 * remaining, reports the result to the listener, and reposts itself until the time runs out. pause
 * adds the time since the last tick to the count and cancels the post, and start or resume then
 * continue from that point. The listener must be set before start, because tick calls it without a
 * null check.
 */
package com.galmetra.android.defaults.els.util.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** 可暂停的倒计时，在主线程回调；start 在暂停后接着计时，结束或 reset 后从头计时 */
public class CountDownTimerSupport {
    private final long millisInFuture;
    private final long interval;
    private long remaining;
    /**
     * Uptime at the last count, used as the base for the next subtraction.
     */
    private long last;
    private TimerState state = TimerState.FINISH;
    private OnCountDownTimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count();
            // stop runs before onFinish, so remaining is already full again and the listener may
            // call start for a new round.
            if (remaining <= 0) {
                stop();
                listener.onFinish();
            } else {
                listener.onTick(remaining);
                // The delay is capped by remaining, so the last tick lands on the end: 10000 ms in
                // 3000 ms steps ticks with 7000, 4000 and 1000 left, then finishes 1000 ms later.
                handler.postDelayed(this, Math.min(interval, remaining));
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        remaining = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public TimerState getTimerState() {
        return state;
    }

    public void start() {
        if (state == TimerState.FINISH) {
            remaining = millisInFuture;
        }
        // In START this does nothing, so a second call cannot post a second chain of ticks.
        if (state != TimerState.START) {
            state = TimerState.START;
            last = SystemClock.uptimeMillis();
            handler.postDelayed(tick, Math.min(interval, remaining));
        }
    }

    public void pause() {
        if (state == TimerState.START) {
            count();
            handler.removeCallbacks(tick);
            state = TimerState.PAUSE;
        }
    }

    public void resume() {
        if (state == TimerState.PAUSE) {
            start();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        state = TimerState.FINISH;
        remaining = millisInFuture;
    }

    public void reset() {
        stop();
    }

    private void count() {
        long now = SystemClock.uptimeMillis();
        remaining -= now - last;
        last = now;
    }
}
