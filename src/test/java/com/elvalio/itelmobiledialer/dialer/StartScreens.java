/*
 * Builds both screens under Robolectric from system properties and prints their texts instead of
 * asserting. Static state is prepared first, because the call screen reads registration, balance
 * and contact at creation. The balance property doubles as the registered flag, refreshState
 * derives the info line, and the contacts provider is installed only when a name is given.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.util.AppStateHelper;
import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Android's part for the two screens, as the dialer would open them, and prints
 * what they show. Run by the README's start command; `mvn test` leaves it out.
 * -Dcall=incoming|outgoing, -Dnumber, -Dname (a contact with that number), -Dbalance (registered).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {
    @Test
    public void start() {
        String balance = System.getProperty("balance");
        // Any given balance, even an empty one, counts as registered.
        SignallingState.registered = balance != null;
        SignallingState.balance = balance == null ? "" : balance;
        AppStateHelper.refreshState();
        // Without -Dnumber the number is empty, and the lookup rejects it before querying.
        FakeContacts.number = System.getProperty("number", "");
        FakeContacts.name = System.getProperty("name");
        // With no name no provider is set up, so the call screen shows no contact.
        if (FakeContacts.name != null) {
            Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        }

        // Defaults to an incoming call; no fromDialogue extra is passed.
        Intent intent = new Intent()
                .putExtra("from_dialer", System.getProperty("call", "incoming"))
                .putExtra("number", FakeContacts.number);
        CallFrameGUIActivity call = Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup().get();
        System.out.println("Call screen: " + text(call.statusText) + " | "
                + text(call.findViewById(R.id.numtview)) + " | " + text(call.findViewById(R.id.nametview))
                + " | info: " + text(call.findViewById(R.id.info)));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        System.out.println("Help screen: info: " + text(help.findViewById(R.id.info)) + " | page: "
                + shadowOf((WebView) help.findViewById(R.id.help_content)).getLastLoadedUrl());
    }

    /**
     * Takes Object so that findViewById results and view fields both pass; a view that is not a
     * TextView fails with ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
