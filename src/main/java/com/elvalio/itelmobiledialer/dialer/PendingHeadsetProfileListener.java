/*
 * Keeps the parent's connected path and replaces only the no-headset step: it unchecks the
 * bluetooth toggle, whose listener then runs the off path, instead of opening the settings again.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * Receives the headset profile asked for again on the resume after a pending request. With still
 * no headset connected, bluetooth is switched off.
 */
class PendingHeadsetProfileListener extends HeadsetProfileListener {
    PendingHeadsetProfileListener(CallFrameGUIActivity activity) {
        super(activity);
    }

    @Override
    void noHeadset() {
        activity.bluetoothButton.setChecked(false);
    }
}
