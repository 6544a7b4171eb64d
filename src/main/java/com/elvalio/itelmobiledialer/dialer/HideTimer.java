/*
 * Calls hideQualityBar on the activity once, when the countdown runs out; ticks do nothing, and a
 * restart begins the full wait again.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;

/**
 * Hides the link-quality bar a few seconds after the last quality report.
 */
class HideTimer extends CountDownTimer {
    private final CallFrameGUIActivity activity;

    HideTimer(CallFrameGUIActivity activity) {
        // Five seconds in all, ticking once a second.
        super(5000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.hideQualityBar();
    }
}
