/*
 * Runs the in-call screen. It shows the caller's number, name and photo, accept/decline or
 * end-call buttons, a dialpad drawer, and toggles for mute, speaker, bluetooth and sound. Each
 * user action becomes a local broadcast through sendCallCommand carrying a single string extra,
 * and call updates come in through a receiver that is registered in onCreate and unregistered in
 * onDestroy. onCreate reads the launching intent's "from_dialer", "number" and "fromDialogue"
 * extras to set the initial layout, acquires a dim wake lock and starts listening to the proximity
 * sensor. onDestroy sends stop commands for toggles that are still checked and releases the
 * listener and the lock.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.CustomImageView;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.signalling.SignallingState;
import com.elvalio.itelmobiledialer.util.AppStateHelper;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener {
    TextView statusText;
    private TextView timerText;
    private TextView numberText;
    private TextView nameText;
    private TextView enterNumberText;
    private TextView rateText;
    TextView durationText;
    /**
     * Created in onCreate, but it stays null if newWakeLock throws, so every acquire and release
     * checks it first.
     */
    PowerManager.WakeLock wakeLock;
    private final boolean enabled = false;
    private LinearLayout endCallButtonSpace;
    private LinearLayout acceptDeclineButtonSpace;
    private CustomImageView contactImage;
    private LinearLayout bluetoothButtonBack;
    private LinearLayout soundButtonBack;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Handler handler;


    /**
     * Accept sends "accept". Decline and end-call share the reject path, which also hides the
     * quality bar. Each dialpad key does three things in this order: it broadcasts the digit as
     * "send_dtmf", appends it to the entered-number text, and plays the local tone. The tone index
     * equals the digit for 0 to 9, while star uses 10 and hash uses 11.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.accept_button: {
                acceptCall();
                break;
            }
            case R.id.decline_button:
            case R.id.endcall_button: {
                rejectCall();

                break;
            }
            case R.id.cp_one: {
                sendCallCommand("send_dtmf", "1");
                enterNumberText.setText(enterNumberText.getText().toString() + "1");
                dtmfPlayer.playTone(1);
                break;
            }
            case R.id.cp_two: {
                sendCallCommand("send_dtmf", "2");
                enterNumberText.setText(enterNumberText.getText().toString() + "2");
                dtmfPlayer.playTone(2);
                break;
            }
            case R.id.cp_three: {
                sendCallCommand("send_dtmf", "3");
                enterNumberText.setText(enterNumberText.getText().toString() + "3");
                dtmfPlayer.playTone(3);
                break;
            }
            case R.id.cp_four: {
                sendCallCommand("send_dtmf", "4");
                enterNumberText.setText(enterNumberText.getText().toString() + "4");
                dtmfPlayer.playTone(4);
                break;
            }
            case R.id.cp_five: {
                sendCallCommand("send_dtmf", "5");
                enterNumberText.setText(enterNumberText.getText().toString() + "5");
                dtmfPlayer.playTone(5);
                break;
            }
            case R.id.cp_six: {
                sendCallCommand("send_dtmf", "6");
                enterNumberText.setText(enterNumberText.getText().toString() + "6");
                dtmfPlayer.playTone(6);
                break;
            }
            case R.id.cp_seven: {
                sendCallCommand("send_dtmf", "7");
                enterNumberText.setText(enterNumberText.getText().toString() + "7");
                dtmfPlayer.playTone(7);
                break;
            }
            case R.id.cp_eight: {
                sendCallCommand("send_dtmf", "8");
                enterNumberText.setText(enterNumberText.getText().toString() + "8");
                dtmfPlayer.playTone(8);
                break;

            }
            case R.id.cp_nine: {
                sendCallCommand("send_dtmf", "9");
                enterNumberText.setText(enterNumberText.getText().toString() + "9");
                dtmfPlayer.playTone(9);
                break;
            }
            case R.id.cp_star: {
                sendCallCommand("send_dtmf", "*");
                enterNumberText.setText(enterNumberText.getText().toString() + "*");
                dtmfPlayer.playTone(10);
                break;
            }
            case R.id.cp_zero: {
                sendCallCommand("send_dtmf", "0");
                enterNumberText.setText(enterNumberText.getText().toString() + "0");

                dtmfPlayer.playTone(0);

                break;

            }
            case R.id.cp_hash: {
                sendCallCommand("send_dtmf", "#");
                enterNumberText.setText(enterNumberText.getText().toString() + "#");
                dtmfPlayer.playTone(11);
                break;


            }
            default:
                break;
        }

    }

    /**
     * Package-visible so the receiver and listener objects built with this activity can reach
     * them. The quality bar starts invisible.
     */
    TextView linkQualityText;
    ImageView linkQualityImage;
    LinearLayout qualityBar;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    ImageView handle;


    private ToggleButton muteButton;
    ToggleButton bluetoothButton;
    private ToggleButton speakerButton;
    private ToggleButton soundButton;
    DtmfTonePlayer dtmfPlayer;
    BluetoothProfile.ServiceListener profileListener;

    /**
     * Builds the screen in this order: views and their toggle listeners, visibility by API level,
     * the receiver, call details from the launching intent, the wake lock and sensor, and finally
     * the lock-screen window flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.callframe);

        handler = new Handler();

        qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
        qualityBar.setVisibility(View.INVISIBLE);
        linkQualityText = (TextView) findViewById(R.id.link_quality);
        linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);


        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        handle = (ImageView) findViewById(R.id.handle);
        dialpadDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        dialpadDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));


        endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);

        statusText = (TextView) findViewById(R.id.statustview);
        timerText = (TextView) findViewById(R.id.timertview);
        numberText = (TextView) findViewById(R.id.numtview);
        nameText = (TextView) findViewById(R.id.nametview);
        enterNumberText = (TextView) findViewById(R.id.enternumber);
        contactImage = (CustomImageView) findViewById(R.id.contact_image);
        rateText = (TextView) findViewById(R.id.rate_id);
        durationText = (TextView) findViewById(R.id.duration_id);

        muteButton = (ToggleButton) findViewById(R.id.mute_button);
        muteButton.setOnCheckedChangeListener(new MuteCheckedListener(this));


        bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckedListener(this));

        speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
        speakerButton.setOnCheckedChangeListener(new SpeakerCheckedListener(this));

        soundButton = (ToggleButton) findViewById(R.id.sound_button);
        soundButton.setOnCheckedChangeListener(new SoundCheckedListener(this));


        muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
        bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
        speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
        soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

        // Picks the toggle set by API level. Below Gingerbread the screen offers mute and sound.
        // From Gingerbread up to Honeycomb it offers mute and bluetooth. From Honeycomb on it
        // offers mute, speaker and bluetooth. Each button's background layout gets the same
        // visibility as the button, so the sound toggle only appears on the oldest devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            muteButtonBack.setVisibility(ImageView.VISIBLE);
            soundButtonBack.setVisibility(ImageView.VISIBLE);
            speakerButtonBack.setVisibility(ImageView.GONE);
            bluetoothButtonBack.setVisibility(ImageView.GONE);
            muteButton.setVisibility(ToggleButton.VISIBLE);
            soundButton.setVisibility(ToggleButton.VISIBLE);
            speakerButton.setVisibility(ToggleButton.GONE);
            bluetoothButton.setVisibility(ToggleButton.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            muteButton.setVisibility(ToggleButton.VISIBLE);
            speakerButton.setVisibility(ToggleButton.GONE);
            bluetoothButton.setVisibility(ToggleButton.VISIBLE);
            soundButton.setVisibility(ToggleButton.GONE);
            muteButtonBack.setVisibility(ImageView.VISIBLE);
            speakerButtonBack.setVisibility(ImageView.GONE);
            bluetoothButtonBack.setVisibility(ImageView.VISIBLE);
            soundButtonBack.setVisibility(ImageView.GONE);
        } else {
            muteButton.setVisibility(ToggleButton.VISIBLE);
            speakerButton.setVisibility(ToggleButton.VISIBLE);
            bluetoothButton.setVisibility(ToggleButton.VISIBLE);
            soundButton.setVisibility(ToggleButton.GONE);
            muteButtonBack.setVisibility(ImageView.VISIBLE);
            speakerButtonBack.setVisibility(ImageView.VISIBLE);
            bluetoothButtonBack.setVisibility(ImageView.VISIBLE);
            soundButtonBack.setVisibility(ImageView.GONE);
        }

        dtmfPlayer = new DtmfTonePlayer();

        // Used for the headset profile proxy requests made by toggleBluetooth and onResume on
        // Honeycomb and later.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // This is the default state. The "outgoing" branch below replaces it with the end-call
        // row.
        acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
        endCallButtonSpace.setVisibility(View.GONE);

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter(
                        "com.elvalio.dialer.broadcastfromdialer"));

        Intent firstIntent = getIntent();
        String callType = firstIntent.getStringExtra("from_dialer");

        // compareTo(...) == 0 is an exact, case-sensitive match. "incoming" keeps accept/decline,
        // routes the volume keys to the ring stream and hides rate and duration. "outgoing"
        // switches to the end-call row. A null or any other value leaves the defaults in place.
        if (callType != null) {
            if (callType.compareTo("incoming") == 0) {
                statusText.setText(getString(R.string.incoming_call));
                setVolumeControlStream(AudioManager.STREAM_RING);
                findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
                findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
                rateText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            } else if (callType.compareTo("outgoing") == 0) {
                statusText.setText(getString(R.string.calling));
                showEndCallButtons();
            }
        }
        String number = firstIntent.getStringExtra("number");
        // This runs after showEndCallButtons has cleared both texts for an outgoing call, so
        // non-empty stored strings refill them. Empty strings leave whatever text is already
        // there.
        if (ITelMobileDialerGUI.rateString.length() != 0) {
            rateText.setText(ITelMobileDialerGUI.rateString);
        }
        if (ITelMobileDialerGUI.durationString.length() != 0) {
            durationText.setText(ITelMobileDialerGUI.durationString);
        }
        numberText.setText(number);
        // Falls back to the localized "unknown" text when the lookup finds no name.
        String name = ContactLookup.getContactName(this, number);

        if (name == null) {
            name = getString(R.string.unknown);
        }

        nameText.setText(name);

        Bitmap bm = ContactLookup.getContactPhoto(this, number);

        // INVISIBLE rather than GONE, so the missing photo still keeps its layout space.
        if (bm == null) {
            contactImage.setVisibility(View.INVISIBLE);
        } else {
            contactImage.setImageBitmap(bm);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // SCREEN_DIM_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on, dimmed, at
        // the moment the lock is acquired below. If creation throws, the exception is swallowed
        // and the screen simply runs without the lock.
        try {
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "MobileDialer"
            );
        } catch (Exception e) {
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        boolean fromDialogue = firstIntent.getBooleanExtra("fromDialogue", false);

        // An intent with fromDialogue set answers the call right away, without waiting for a tap.
        if (fromDialogue) {
            acceptCall();
        }

        // Readings are delivered through the handler created at the top of onCreate.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // These flags let the call screen appear over the keyguard, switch the display on, and
        // keep it on while the window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Counts as user activity, which restarts the screen-off timeout.
        powerManager.userActivity(SystemClock.uptimeMillis(), true);

        TextView infoText = (TextView) findViewById(R.id.info);
        infoText.setText(ITelMobileDialerGUI.infoString);

        int check;

        // The indicator reflects the registration state at creation time and is not updated
        // afterwards.
        if (SignallingState.registered) {
            check = R.drawable.active;
        } else {
            check = R.drawable.inactive;
        }

        ImageView registrationStatus = (ImageView) findViewById(R.id.registration_status);
        registrationStatus.setBackgroundResource(check);
    }

    /**
     * Initialized with the instance fields, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new CallBroadcastReceiver(this);

    /**
     * Each audio toggle that is still checked gets its "stop_" command, so speaker, mute and
     * bluetooth do not stay on after the screen closes. The sound toggle is not reset here. The
     * lock is released only when held, because releasing a reference-counted wake lock that is not
     * held throws.
     */
    @Override
    protected void onDestroy() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        if (speakerButton.isChecked()) {
            sendCallCommand("from_call", "stop_speaker");
        }
        if (muteButton.isChecked()) {
            sendCallCommand("from_call", "stop_mute");
        }
        if (bluetoothButton.isChecked()) {
            sendCallCommand("from_call", "stop_bluetooth");
        }

        sensorManager.unregisterListener(this);

        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String key;
        key = KeyCharacterMap.load(event.getDeviceId()).getNumber(keyCode) + "";

        // Dial pad keys and delete are consumed without further action
        if (key.length() != 6) {
            if (key.equals("0") || key.equals("1") || key.equals("2") || key.equals("3") || key.equals("4") ||
                    key.equals("5") || key.equals("6") || key.equals("7") || key.equals("8") || key.equals("9") ||
                    key.equals("#") || key.equals("*") || keyCode == KeyEvent.KEYCODE_DEL) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_CALL) {
            acceptCall();
        } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
            rejectCall();

        } else {
            return false;
        }

        return true;
    }

    /**
     * Sends one local broadcast with a single string extra. The extra's key says what kind of
     * message it is: "from_call" carries control commands such as "accept" or "start_mute", and
     * "send_dtmf" carries a dialpad character.
     */
    final void sendCallCommand(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shows a toast and sends "start_mute" or "stop_mute" to match the new checked state.
     */
    final void toggleMute(boolean mute) {
        if (mute) {
            Toast.makeText(this, getString(R.string.mute_on), 3000).show();
            sendCallCommand("from_call", "start_mute");
        } else {
            Toast.makeText(this, getString(R.string.mute_off), 3000).show();
            sendCallCommand("from_call", "stop_mute");
        }
    }

    /**
     * On Honeycomb and later, turning bluetooth on sends nothing directly. It asks for the headset
     * profile proxy, and the result arrives later through HeadsetProfileListener. On older
     * versions it shows a toast and sends "start_bluetooth". Turning it off sends "stop_bluetooth"
     * on every version.
     */
    final void toggleBluetooth(boolean on) {
        if (on) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                profileListener = new HeadsetProfileListener(this);
                bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_on), 3000).show();
                sendCallCommand("from_call", "start_bluetooth");
            }
        } else {
            Toast.makeText(this, getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
            sendCallCommand("from_call", "stop_bluetooth");
        }
    }

    final void toggleSpeaker(boolean on) {
        if (on) {
            Toast.makeText(this, getString(R.string.speaker_on), 3000).show();
            sendCallCommand("from_call", "start_speaker");
        } else {
            Toast.makeText(this, getString(R.string.speaker_off), 3000).show();
            sendCallCommand("from_call", "stop_speaker");
        }
    }

    /**
     * The logic is inverted: a checked button means sound off, so true sends "stop_sound" and
     * false sends "start_sound".
     */
    final void toggleSoundOff(boolean soundOff) {
        if (soundOff) {
            Toast.makeText(this, getString(R.string.sound_off), 3000).show();
            sendCallCommand("from_call", "stop_sound");
        } else {
            Toast.makeText(this, getString(R.string.sound_on), 3000).show();
            sendCallCommand("from_call", "start_sound");
        }
    }

    /**
     * Read and cleared by the next onResume, which then retries the headset proxy request.
     */
    final void setBluetoothPending() {
        bluetoothPending = true;
    }

    /**
     * Clears the rate and duration texts, moves the volume keys to the voice-call stream, and
     * swaps the accept/decline row for the end-call row. INVISIBLE keeps the hidden row's space in
     * the layout.
     */
    final void showEndCallButtons() {
        rateText.setText("");
        durationText.setText("");
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
    }

    private void acceptCall() {
        sendCallCommand("from_call", "accept");
    }

    private void rejectCall() {
        sendCallCommand("from_call", "reject");
        hideQualityBar();
    }

    /**
     * Cancels the hide timer before hiding, so a countdown that is still running cannot fire
     * afterwards. The bar is hidden at once, and HideQualityRunnable is queued on the handler to
     * run after the current work finishes.
     */
    final void hideQualityBar() {
        hideTimer.cancel();

        qualityBar.setVisibility(View.INVISIBLE);

        handler.post(new HideQualityRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppStateHelper.refreshState();

        // Reconnect the headset profile if bluetooth was requested while away
        if (bluetoothPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            profileListener = new PendingHeadsetProfileListener(this);

            bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
        }

        // Cleared on every resume whether or not a request was made. A pending request is
        // therefore tried once, and on pre-Honeycomb devices it is simply dropped.
        bluetoothPending = false;
    }

    /**
     * values[0] is the proximity distance. The first child of the content frame is the root view
     * set by setContentView. Any reading above 0 (for example 5.0) shows that root and clears
     * FLAG_FULLSCREEN. A reading of exactly 0.0 hides it and sets FLAG_FULLSCREEN, which also
     * hides the status bar.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        float currentReading = 0.0F;

        currentReading = sensorevent.values[0];

        Window windows = getWindow();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();

        ViewGroup viewGroup = (ViewGroup) (windows.getDecorView().findViewById(android.R.id.content));
        View viewGroupChild = viewGroup.getChildAt(0);

        // Hide the content while something is near the proximity sensor
        if (currentReading > 0) {
            layoutparams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            viewGroupChild.setVisibility(View.VISIBLE);
        } else {
            layoutparams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            viewGroupChild.setVisibility(View.INVISIBLE);
        }
        windows.setAttributes(layoutparams);
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Package-visible Bluetooth state. The adapter is assigned in onCreate, and the headset state
     * starts as disconnected.
     */
    BluetoothAdapter bluetoothAdapter = null;
    boolean bluetoothPending = false;
    int state = BluetoothHeadset.STATE_DISCONNECTED;
    BluetoothHeadset headset;
    private BluetoothDevice device = null;


    /**
     * Built with the instance fields, so hideQualityBar can cancel it even if it was never
     * started.
     */
    CountDownTimer hideTimer = new HideTimer(this);

    /**
     * A rate equal to the localized "undefined" text, ignoring case, clears both texts. Otherwise
     * the duration is the balance divided by the rate, rounded to two decimals. For example,
     * balance "10" and rate "3" give 3.3333, then Math.round(333.33) = 333, so the screen shows
     * "3.33".
     */
    public final void showRateAndDuration(String rate) {
        if (rate.equalsIgnoreCase(getString(R.string.undefined))) {
            rateText.setText("");
            durationText.setText("");
        } else {
            float duration = 0;

            try {
                // If either string fails to parse, duration stays 0 and the screen shows "0.0". A
                // rate of 0 throws nothing, because float division gives infinity.
                duration = Float.parseFloat(SignallingState.balance) / Float.parseFloat(rate);
            } catch (NumberFormatException exception) {
            }

            // Math.round(float) returns an int, and dividing it by 100.0F restores two decimals.
            // An infinite quotient saturates at Integer.MAX_VALUE, which Float.toString prints in
            // scientific notation.
            String round = Float.toString(Math.round(duration * 100) / 100.0F);

            rateText.setText(getString(R.string.rate) + rate);
            durationText.setText(getString(R.string.duration) + round);
        }
    }

    private LinearLayout muteButtonBack;
    private LinearLayout speakerButtonBack;
}
