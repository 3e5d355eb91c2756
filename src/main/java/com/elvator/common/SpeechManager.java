/*
 * Singleton for the voice pages' speech: plain speak always interrupts, and the params variants
 * put a parameter string before the text and pass mode and extras to SpeakService.
 */
package com.elvator.common;

import android.os.Bundle;

/**
 * The voice pages' speech: engine parameters are spoken before the text, through SpeakService.
 */
public class SpeechManager {
    private static final SpeechManager instance = new SpeechManager();

    public static SpeechManager getInstance() {
        return instance;
    }

    public void speak(String text) {
        SpeakService.getInstance().speak(null, text, SpeakService.MODE_FLUSH, null);
    }

    public void speakWithParams(String params, String text, int mode, Bundle extras) {
        // The two strings are joined with no separator; e.g. params "A" and text "b" send "Ab".
        SpeakService.getInstance().speak(null, params + text, mode, extras);
    }

    public void speakWithClovaParams(String params, String text, int mode, Bundle extras) {
        // Gives the same result as speakWithParams.
        speakWithParams(params, text, mode, extras);
    }
}
