/*
 * Shows the help screen. It has the same info line and registration indicator as the call screen,
 * read once in onCreate from ITelMobileDialerGUI.infoString and SignallingState.registered, plus a
 * WebView that loads help.html from the app's bundled assets. Nothing updates the indicator after
 * creation.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

public class HelpActivity extends Activity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        TextView infoText = (TextView) findViewById(R.id.info);
        infoText.setText(ITelMobileDialerGUI.infoString);

        int check;

        if (SignallingState.registered) {
            check = R.drawable.active;
        } else {
            check = R.drawable.inactive;
        }

        ImageView registrationStatus = (ImageView) findViewById(R.id.registration_status);

        registrationStatus.setBackgroundResource(check);

        webView = (WebView) findViewById(R.id.help_content);
        webView.loadUrl("file:///android_asset/help.html");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
