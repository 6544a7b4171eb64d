/*
 * Robolectric tests that drive CallFrameGUIActivity through its intents, views, keys, sensors and
 * lifecycle. A local receiver registered before each test records every command the activity sends
 * to the dialer as key=value strings in sent, and fromDialer plays the dialer's replies on the
 * other local action. Static state in SignallingState, ITelMobileDialerGUI and the
 * LocalBroadcastManager singleton is reset after each test so no test leaks into the next. Helpers
 * idle the main looper after each action, because local broadcasts and posted work run only then.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Commands seen by the recording receiver, in order; tests compare the whole list, so any
     * extra entry fails them.
     */
    private final List<String> sent = new ArrayList<>();
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    /**
     * Kept so that tests can pause, resume and destroy the same activity they started.
     */
    private ActivityController<CallFrameGUIActivity> controller;
    private CallFrameGUIActivity activity;

    @Before
    public void playDialer() {
        // Registered on the application's manager before the activity exists, so commands sent
        // during setup are recorded too.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every extra becomes its own entry, so an intent carrying two extras adds two
                // strings.
                for (String key : intent.getExtras().keySet()) {
                    sent.add(key + "=" + intent.getStringExtra(key));
                }
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        // Gives the activity a proximity sensor to register its listener on and to receive the
        // events sent in the proximity test.
        shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
    }

    @After
    public void resetState() {
        // Clearing the singleton drops this test's receiver and any the activity left registered;
        // without it the next test's manager would still deliver to them.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Statics outlive a test in the same JVM, so each one is restored to its starting value.
        SignallingState.registered = false;
        SignallingState.balance = "";
        ITelMobileDialerGUI.infoString = "";
        ITelMobileDialerGUI.rateString = "";
        ITelMobileDialerGUI.durationString = "";
    }

    /**
     * Builds the activity with the extras it reads at creation and runs it to resumed with setup;
     * with fromDialogue true the accept test expects one accept to be sent at start.
     */
    private void start(String call, boolean fromDialogue) {
        Intent intent = new Intent().putExtra("from_dialer", call).putExtra("number", "5551234")
                .putExtra("fromDialogue", fromDialogue);
        controller = Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup();
        activity = controller.get();
        // Runs what the activity posted or broadcast while starting, before any assertion.
        idle();
    }

    private void idle() {
        // Robolectric's paused looper runs posted work and local broadcasts only when idled;
        // asserting before this would see stale views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sent on the action the activity listens to, each call carrying exactly one extra.
     */
    private void fromDialer(String key, String value) {
        LocalBroadcastManager.getInstance(application).sendBroadcast(
                new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra(key, value));
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int resourceOf(ImageView view) {
        // Falls back to the background when no drawable is set, and compares either one by the
        // resource id it was created from.
        return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private boolean key(int keyCode) {
        // Calls onKeyDown directly instead of dispatching, and returns whether the activity
        // consumed the key.
        boolean consumed = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
        return consumed;
    }

    @Test
    public void incomingCallShowsTheContact() {
        // FakeContacts answers the contacts authority: 5551234 matches, and a 4x4 PNG serves as
        // the photo.
        FakeContacts.number = "5551234";
        FakeContacts.name = "Alice";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FakeContacts.photo = png.toByteArray();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // Must follow setupContentProvider, because the contact is looked up while the activity
        // starts.
        start("incoming", false);

        assertEquals("incoming call", text(R.id.statustview));
        assertEquals("5551234", text(R.id.numtview));
        assertEquals("Alice", text(R.id.nametview));
        assertEquals(View.VISIBLE, shown(R.id.contact_image));
        assertTrue(((ImageView) activity.findViewById(R.id.contact_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, shown(R.id.accept_decline_button_space));
        assertEquals(View.INVISIBLE, shown(R.id.endcall_button_space));
        // For an incoming call the rate and duration views are GONE, not merely empty.
        assertEquals(View.GONE, shown(R.id.rate_id));
        assertEquals(View.GONE, shown(R.id.duration_id));
    }

    @Test
    public void outgoingCallShowsEndCallAndTheRate() {
        // Set before start: the activity shows the stored texts at creation without waiting for a
        // rate broadcast.
        ITelMobileDialerGUI.rateString = "Rate: 0.5";
        ITelMobileDialerGUI.durationString = "Duration: 20.0";
        start("outgoing", false);

        assertEquals("calling", text(R.id.statustview));
        assertEquals(View.VISIBLE, shown(R.id.endcall_button_space));
        assertEquals(View.INVISIBLE, shown(R.id.accept_decline_button_space));
        assertEquals("Rate: 0.5", text(R.id.rate_id));
        assertEquals("Duration: 20.0", text(R.id.duration_id));
        // No provider is set up here, so the lookup finds nothing and the screen shows unknown
        // with the photo hidden.
        assertEquals("unknown", text(R.id.nametview));
        assertEquals(View.INVISIBLE, shown(R.id.contact_image));
    }

    @Test
    public void acceptByButtonCallKeyOrDialogue() {
        // fromDialogue true makes the start itself send one accept; the button and the call key
        // add the other two.
        start("incoming", true);
        click(R.id.accept_button);
        // The call key must be consumed rather than passed on.
        assertTrue(key(KeyEvent.KEYCODE_CALL));
        assertEquals(Arrays.asList("from_call=accept", "from_call=accept", "from_call=accept"), sent);
    }

    @Test
    public void declineOrEndCallRejectsAndHidesTheQualityBar() {
        start("incoming", false);
        // The report shows the quality bar; the decline must hide it again, and decline, end-call
        // button and end-call key all send the same reject.
        fromDialer("link_quality", "good");
        click(R.id.decline_button);
        assertEquals(View.INVISIBLE, shown(R.id.quality_bar));
        click(R.id.endcall_button);
        assertTrue(key(KeyEvent.KEYCODE_ENDCALL));
        assertEquals(Arrays.asList("from_call=reject", "from_call=reject", "from_call=reject"), sent);
    }

    @Test
    public void keypadSendsShowsAndPlaysEachKey() {
        start("outgoing", false);
        // Order matters: tones are compared by position, with digits 1 to 9, then 0, star as 10
        // and hash as 11.
        int[] keys = {R.id.cp_one, R.id.cp_two, R.id.cp_three, R.id.cp_four, R.id.cp_five, R.id.cp_six,
                R.id.cp_seven, R.id.cp_eight, R.id.cp_nine, R.id.cp_zero, R.id.cp_star, R.id.cp_hash};
        for (int key : keys) {
            click(key);
        }
        // Each key also appends its character to the visible number field.
        assertEquals("1234567890*#", text(R.id.enternumber));
        List<String> expected = new ArrayList<>();
        // Each key sends one send_dtmf command carrying its own character.
        for (char digit : "1234567890*#".toCharArray()) {
            expected.add("send_dtmf=" + digit);
        }
        assertEquals(expected, sent);
        List<Integer> tones = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            tones.add(tone.type());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11), tones);
    }

    @Test
    public void muteSpeakerAndSoundTogglesSendTheirCommands() {
        start("outgoing", false);
        int[] buttons = {R.id.mute_button, R.id.speaker_button, R.id.sound_button};
        // Per button, the command and toast of the first click, then of the second; the sound
        // toggle means off when checked, so its first click sends stop_sound.
        String[][] expected = {{"start_mute", "Mute on", "stop_mute", "Mute off"},
                {"start_speaker", "Speaker on", "stop_speaker", "Speaker off"},
                {"stop_sound", "Sound off", "start_sound", "Sound on"}};
        for (int i = 0; i < buttons.length; i++) {
            // step takes 0 and then 2, each indexing a command with its toast text right after it.
            for (int step = 0; step < 4; step += 2) {
                // Cleared before each click so each assertion sees exactly that click's one
                // command.
                sent.clear();
                click(buttons[i]);
                assertEquals(Arrays.asList("from_call=" + expected[i][step]), sent);
                assertEquals(expected[i][step + 1], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private BluetoothHeadset headset() {
        // Grants the permission the shadow adapter checks and makes this proxy the one handed to
        // profile listeners; no device is connected yet.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        return headset;
    }

    private void connect(BluetoothHeadset headset) {
        // Puts one device into the proxy's connected list, which HeadsetProfileListener checks.
        shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
    }

    @Test
    public void bluetoothToggleStartsAConnectedHeadsetAndStops() {
        connect(headset());
        start("outgoing", false);
        // With a device connected the connected path runs at once, setting state and sending
        // start_bluetooth; the second click sends the stop.
        click(R.id.bluetooth_button);
        assertEquals(BluetoothHeadset.STATE_CONNECTED, activity.state);
        assertEquals("Bluetooth on", ShadowToast.getTextOfLatestToast());
        click(R.id.bluetooth_button);
        assertEquals(Arrays.asList("from_call=start_bluetooth", "from_call=stop_bluetooth"), sent);
    }

    @Test
    public void bluetoothWithoutHeadsetIsTriedOnceMoreOnTheNextResume() {
        BluetoothHeadset headset = headset();
        start("outgoing", false);
        // With no device nothing is sent, the request stays pending and the Bluetooth settings
        // screen is started.
        click(R.id.bluetooth_button);
        assertTrue(sent.isEmpty());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        connect(headset);
        // The first resume after the pending request asks for the profile again and, now
        // connected, starts bluetooth; the second resume must not start it again, so only one
        // command appears.
        controller.pause().resume();
        idle();
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("from_call=start_bluetooth"), sent);
    }

    @Test
    public void bluetoothStillWithoutHeadsetOnResumeSwitchesOff() {
        headset();
        start("outgoing", false);
        // Still no device at the pending resume: the toggle is unchecked, and its listener sends
        // the only command, stop_bluetooth.
        click(R.id.bluetooth_button);
        controller.pause().resume();
        idle();
        assertFalse(activity.bluetoothButton.isChecked());
        assertEquals(Arrays.asList("from_call=stop_bluetooth"), sent);
    }

    @Test
    public void dialerStateUpdatesTheScreen() {
        // Balance 10 feeds the duration check further down.
        SignallingState.balance = "10";
        start("incoming", false);
        fromDialer("from_dialer", "connected");
        assertEquals("connected", text(R.id.statustview));
        assertEquals(View.VISIBLE, shown(R.id.endcall_button_space));

        fromDialer("rate", "3");
        assertEquals("Rate: 3", text(R.id.rate_id));
        // The test expects duration as balance over rate to two places: 10 / 3 gives 3.33.
        assertEquals("Duration: 3.33", text(R.id.duration_id));

        fromDialer("link_quality", "good");
        assertEquals(View.VISIBLE, shown(R.id.quality_bar));
        assertEquals("good", text(R.id.link_quality));
        // Six seconds passes the five-second HideTimer, whose finish must hide the bar, the text
        // and the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, shown(R.id.quality_bar));
        assertEquals(View.INVISIBLE, shown(R.id.link_quality));
        assertEquals(View.INVISIBLE, shown(R.id.link_quality_image));

        fromDialer("from_dialer", "ended");
        // ended finishes the activity; isFinishing is true although destroy has not run.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUndefinedOrUnparsable() {
        start("outgoing", false);
        // An unparsable rate is still shown as given, with duration 0.0; undefined blanks both
        // texts.
        fromDialer("rate", "abc");
        assertEquals("Rate: abc", text(R.id.rate_id));
        assertEquals("Duration: 0.0", text(R.id.duration_id));
        fromDialer("rate", "undefined");
        assertEquals("", text(R.id.rate_id));
        assertEquals("", text(R.id.duration_id));
    }

    @Test
    public void unknownDialerBroadcastChangesNothing() {
        start("incoming", false);
        // A broadcast with none of the three extras must leave status, bar and lifecycle as they
        // were.
        fromDialer("other", "value");
        assertEquals("incoming call", text(R.id.statustview));
        assertEquals(View.INVISIBLE, shown(R.id.quality_bar));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void proximityBlanksAndShowsTheScreen() {
        start("outgoing", false);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The first child of android.R.id.content is the layout the activity set.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A reading of 0 must hide the activity's content and a reading of 5 must show it again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertEquals(View.INVISIBLE, content.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void dialpadDrawerHandleShowsOpenOrClosed() {
        start("outgoing", false);
        // Clicking the handle animates the drawer; a second of idle lets the animation end and the
        // open or close listener run.
        activity.handle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.handle_open, resourceOf(activity.handle));
        activity.handle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.handle_closed, resourceOf(activity.handle));
    }

    @Test
    public void closingSwitchesOffWhatIsOnAndReleasesTheWakeLock() {
        // With speaker, mute and bluetooth on, destroy must switch each one off in that order and
        // release the wake lock held during the call.
        connect(headset());
        start("outgoing", false);
        click(R.id.speaker_button);
        click(R.id.mute_button);
        click(R.id.bluetooth_button);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Cleared so that only the commands sent by destroy are compared.
        sent.clear();
        controller.destroy();
        idle();
        assertEquals(Arrays.asList("from_call=stop_speaker", "from_call=stop_mute", "from_call=stop_bluetooth"), sent);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void hardwareKeys() {
        start("incoming", false);
        // During an incoming call a digit key is consumed yet sends nothing, while a volume key is
        // not consumed.
        assertTrue(key(KeyEvent.KEYCODE_5));
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void registrationIndicatorAndStateRefreshedOnResume() {
        // infoString is set directly while registered; the next resume refreshes it from
        // SignallingState.
        ITelMobileDialerGUI.infoString = "balance 12";
        SignallingState.registered = true;
        start("incoming", false);
        assertEquals("balance 12", text(R.id.info));
        assertEquals(R.drawable.active, resourceOf((ImageView) activity.findViewById(R.id.registration_status)));

        SignallingState.registered = false;
        // Unregistered at resume, so the refresh empties the info line.
        controller.pause().resume();
        assertEquals("", ITelMobileDialerGUI.infoString);
        // The inactive indicator is checked on a newly built activity.
        start("incoming", false);
        assertEquals(R.drawable.inactive, resourceOf((ImageView) activity.findViewById(R.id.registration_status)));
    }

    @Test
    public void contactLookupWithoutMatchOrNumber() {
        FakeContacts.number = "5551234";
        FakeContacts.name = "Alice";
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // 999 has no contact, so both name and photo are null; the empty number returns null
        // before any query.
        assertNull(ContactLookup.getContactName(application, "999"));
        assertNull(ContactLookup.getContactPhoto(application, "999"));
        assertNull(ContactLookup.getContactName(application, ""));
    }

    @Test
    public void helpScreenShowsInfoIndicatorAndPage() {
        ITelMobileDialerGUI.infoString = "balance 12";
        SignallingState.registered = true;
        // The help screen must show the same info line and registration indicator as the call
        // screen and load the help page from the app's assets.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("balance 12", ((TextView) help.findViewById(R.id.info)).getText().toString());
        assertEquals(R.drawable.active, resourceOf((ImageView) help.findViewById(R.id.registration_status)));
        assertEquals("file:///android_asset/help.html",
                shadowOf((WebView) help.findViewById(R.id.help_content)).getLastLoadedUrl());
    }
}
