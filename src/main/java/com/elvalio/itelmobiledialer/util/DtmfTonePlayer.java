/*
 * Each player owns one ToneGenerator, created with the object. Each call starts a 150 ms tone at
 * volume 80 out of 100 and returns without waiting for it to end.
 */
package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays DTMF tones on the DTMF stream. The index is ToneGenerator's: 0 to 9 for the digits, 10 for
 * * and 11 for #.
 */
public class DtmfTonePlayer {
    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

    public void playTone(int tone) {
        toneGenerator.startTone(tone, 150);
    }
}
