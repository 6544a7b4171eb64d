/*
 * Plain static fields, so every screen reads the same texts; AppStateHelper rewrites the info line
 * from SignallingState.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * Texts that the dialer screens show: the info line and the rate and duration of the current call.
 * Each stays empty until it is set.
 */
public class ITelMobileDialerGUI {
    public static String infoString = "";
    public static String rateString = "";
    public static String durationString = "";
}
