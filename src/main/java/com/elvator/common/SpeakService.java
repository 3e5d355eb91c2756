/*
 * Owns the app's single TextToSpeech and the default SharedPreferences behind the settings
 * helpers. The instance is rebuilt whenever the application Context changes. The engine is created
 * on the first speak and replaced when a different engine package is asked for. Text the engine
 * refuses, for example before initialization completes, is kept as pendingText and spoken with
 * flush once onInit reports success.
 */
package com.elvator.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.elvator.dmoption.DmOptionApplication;

/**
 * The one class that speaks: a TextToSpeech on the engine it is given (the default engine for
 * null), and the key/value settings kept in the app's default shared preferences.
 */
public class SpeakService implements TextToSpeech.OnInitListener {
    /** Mode 0 queues the text after what is being spoken; any other mode interrupts it. */
    public static final int MODE_QUEUE = 0;
    public static final int MODE_FLUSH = 1;

    /**
     * Held statically; created and swapped only inside the synchronized getInstance.
     */
    private static SpeakService instance;

    private final Context context;
    /**
     * Package-visible so AppSession can read and write booleans directly.
     */
    final SharedPreferences preferences;
    private TextToSpeech textToSpeech;
    private String enginePackage;
    /** Text given before the engine was ready, spoken once it is. */
    private String pendingText;

    private SpeakService(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized SpeakService getInstance() {
        Context context = DmOptionApplication.getContext();
        // Contexts are compared by identity, so a new Application Context gets a fresh instance
        // with its own engine.
        if (instance == null || instance.context != context) {
            instance = new SpeakService(context);
        }
        return instance;
    }

    public void speak(String enginePackage, String text, int mode, Bundle params) {
        // TextUtils.equals treats two nulls as equal, so repeated default-engine calls reuse the
        // same engine.
        if (textToSpeech == null || !TextUtils.equals(enginePackage, this.enginePackage)) {
            // The old engine is shut down before a new one is created for the other package.
            if (textToSpeech != null) textToSpeech.shutdown();
            this.enginePackage = enginePackage;
            // Initialization is asynchronous; onInit on this object reports when it finishes.
            textToSpeech = new TextToSpeech(context, this, enginePackage);
        }
        int queueMode = mode == MODE_QUEUE ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
        // Only the last refused text is kept; an earlier pending one is overwritten.
        if (textToSpeech.speak(text, queueMode, params, null) != TextToSpeech.SUCCESS) {
            pendingText = text;
        }
    }

    @Override
    public void onInit(int status) {
        // The pending text is dropped either way, so it is lost when initialization fails.
        if (status == TextToSpeech.SUCCESS && pendingText != null) {
            textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, null);
        }
        pendingText = null;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
