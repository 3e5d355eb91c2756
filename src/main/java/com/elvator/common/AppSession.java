/*
 * Process-wide singleton that passes speech and settings reads and writes on to SpeakService,
 * calling SpeakService.getInstance() again on every call so it always reaches the current
 * instance.
 */
package com.elvator.common;

/**
 * The settings screens' speech and stored values, kept by SpeakService.
 */
public class AppSession {
    private static final AppSession instance = new AppSession();

    public static AppSession getInstance() {
        return instance;
    }

    public void speak(String text) {
        // Queued behind whatever is already speaking, so consecutive calls are heard in order; the
        // null engine means the default engine.
        SpeakService.getInstance().speak(null, text, SpeakService.MODE_QUEUE, null);
    }

    /** Interrupts what is being spoken. */
    public void speakNow(String text) {
        SpeakService.getInstance().speak(null, text, SpeakService.MODE_FLUSH, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Booleans go straight to SpeakService's package-visible preferences field because
        // SpeakService has no boolean accessors.
        return SpeakService.getInstance().preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, but the in-memory value changes at once, so an immediate
        // getBoolean sees it.
        SpeakService.getInstance().preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return SpeakService.getInstance().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SpeakService.getInstance().putInt(key, value);
    }

    public String getString(String key, String defValue) {
        return SpeakService.getInstance().getString(key, defValue);
    }

    public void putString(String key, String value) {
        SpeakService.getInstance().putString(key, value);
    }
}
