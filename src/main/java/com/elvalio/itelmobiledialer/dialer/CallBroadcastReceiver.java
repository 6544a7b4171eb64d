/*
 * Updates the activity's shared views from one dialer broadcast. The three extras are read
 * independently, so one intent may carry a state, a rate and a quality together, and an intent
 * with none of them changes nothing.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

/**
 * Receives the dialer's state: the call connected or ended (from_dialer), the call's rate, and
 * the link quality.
 */
class CallBroadcastReceiver extends BroadcastReceiver {
    private final CallFrameGUIActivity activity;

    CallBroadcastReceiver(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("from_dialer");
        if ("connected".equals(state)) {
            activity.statusText.setText(activity.getString(R.string.connected));
            activity.showEndCallButtons();
        } else if ("ended".equals(state)) {
            // Finishing does not return early: a rate or quality in the same intent is still
            // applied to the views.
            activity.finish();
        }

        String rate = intent.getStringExtra("rate");
        if (rate != null) {
            activity.showRateAndDuration(rate);
        }

        String quality = intent.getStringExtra("link_quality");
        if (quality != null) {
            activity.qualityBar.setVisibility(View.VISIBLE);
            activity.linkQualityText.setText(quality);
            activity.linkQualityText.setVisibility(View.VISIBLE);
            activity.linkQualityImage.setVisibility(View.VISIBLE);
            // Cancelling before starting restarts the countdown, so the bar hides a fixed time
            // after the latest report, not the first.
            activity.hideTimer.cancel();
            activity.hideTimer.start();
        }
    }
}
