/*
 * Hides the link-quality text and image but leaves the quality bar itself as it is; it has no
 * timing of its own.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

class HideQualityRunnable implements Runnable {
    private final CallFrameGUIActivity activity;

    HideQualityRunnable(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.linkQualityText.setVisibility(View.INVISIBLE);
        activity.linkQualityImage.setVisibility(View.INVISIBLE);
    }
}
