/*
 * FINISH is the initial state; calling start from it resets the full time.
 */
package com.galmetra.android.defaults.els.util.countdowntimer;

public enum TimerState {
    START, PAUSE, FINISH
}
