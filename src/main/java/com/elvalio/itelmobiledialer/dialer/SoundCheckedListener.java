/*
 * Forwards every checked change of its toggle to the activity's toggleSoundOff with the new state,
 * ignoring which button fired.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final CallFrameGUIActivity activity;

    SoundCheckedListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.toggleSoundOff(isChecked);
    }
}
