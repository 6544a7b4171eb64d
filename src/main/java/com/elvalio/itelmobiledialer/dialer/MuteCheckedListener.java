/*
 * Forwards every checked change of its toggle to the activity's toggleMute with the new state,
 * ignoring which button fired.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final CallFrameGUIActivity activity;

    MuteCheckedListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.toggleMute(isChecked);
    }
}
