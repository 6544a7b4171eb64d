/*
 * Plain static fields read by AppStateHelper to choose the info line; a balance may stay set while
 * unregistered.
 */
package com.elvalio.itelmobiledialer.signalling;

/**
 * The state of the dialer's registration: whether it is registered, and the account balance as
 * a string (empty until known).
 */
public class SignallingState {
    public static boolean registered = false;
    public static String balance = "";
}
