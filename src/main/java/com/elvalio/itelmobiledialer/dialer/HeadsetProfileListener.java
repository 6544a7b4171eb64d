/*
 * Acts as the callback of a headset profile proxy request. The proxy is stored on the activity,
 * then its connected-device list decides between starting bluetooth audio and calling noHeadset,
 * the one step a subclass replaces.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

/**
 * Receives the headset profile asked for when bluetooth is switched on. A connected headset gets
 * the call's audio; with none, the request is kept for the next resume and the Bluetooth settings
 * open so that the user can connect one.
 */
class HeadsetProfileListener implements BluetoothProfile.ServiceListener {
    final CallFrameGUIActivity activity;

    HeadsetProfileListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Stored even when no device is connected; it is cleared only in onServiceDisconnected.
        activity.headset = (BluetoothHeadset) proxy;
        if (activity.headset.getConnectedDevices().isEmpty()) {
            noHeadset();
        } else {
            activity.state = BluetoothHeadset.STATE_CONNECTED;
            Toast.makeText(activity, activity.getString(R.string.bluetooth_on), 3000).show();
            activity.sendCallCommand("from_call", "start_bluetooth");
        }
    }

    /**
     * Package-private so PendingHeadsetProfileListener can override it; the request is marked
     * pending before the settings screen opens, because returning from that screen brings the next
     * resume.
     */
    void noHeadset() {
        activity.setBluetoothPending();
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void onServiceDisconnected(int profile) {
        activity.headset = null;
    }
}
