/*
 * Forwards every checked change of the toggle it is set on to the activity's toggleBluetooth with
 * the new state, ignoring which button fired.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

class BluetoothCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final CallFrameGUIActivity activity;

    BluetoothCheckedListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.toggleBluetooth(isChecked);
    }
}
