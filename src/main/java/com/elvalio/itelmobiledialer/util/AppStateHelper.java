/*
 * Derives the shared info text from registration state: registered with balance 10 gives "10",
 * while unregistered gives an empty string even if a balance is set.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SignallingState;

public class AppStateHelper {
    /**
     * Brings the state that the screens read up to date: the info line shows the balance while
     * registered and is empty otherwise.
     */
    public static void refreshState() {
        ITelMobileDialerGUI.infoString = SignallingState.registered ? SignallingState.balance : "";
    }
}
