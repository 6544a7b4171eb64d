/*
 * Forwards every checked change of its toggle to the activity's toggleSpeaker with the new state,
 * ignoring which button fired.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

class SpeakerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final CallFrameGUIActivity activity;

    SpeakerCheckedListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.toggleSpeaker(isChecked);
    }
}
