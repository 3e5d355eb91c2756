/*
 * Singleton giving the selector screens queued, interrupting or mode-chosen speech, one settings
 * read and the touch-exploration state; speech always goes to SpeakService's default engine.
 */
package com.elvator.common;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.elvator.dmoption.DmOptionApplication;

/**
 * The selector's speech, handed to SpeakService.
 */
public class SpeechHelper {
    private static final SpeechHelper instance = new SpeechHelper();

    public static SpeechHelper getInstance() {
        return instance;
    }

    public void speak(String text) {
        speakWithMode(SpeakService.MODE_QUEUE, text);
    }

    public void speakImmediately(String text) {
        speakWithMode(SpeakService.MODE_FLUSH, text);
    }

    /**
     * A prompt interrupts current speech, just as speakImmediately does.
     */
    public void speakPrompt(Context context, String text) {
        speakWithMode(SpeakService.MODE_FLUSH, text);
    }

    /**
     * The mode follows SpeakService: MODE_QUEUE adds to the queue and any other value flushes.
     */
    public void speakWithMode(int mode, String text) {
        SpeakService.getInstance().speak(null, text, mode, null);
    }

    public int getSettingInt(String key, int defValue) {
        return SpeakService.getInstance().getInt(key, defValue);
    }

    public boolean isTouchExplorationEnabled() {
        AccessibilityManager manager = (AccessibilityManager) DmOptionApplication.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // True when an accessibility service has explore-by-touch on, which turns touches into
        // hover events.
        return manager.isTouchExplorationEnabled();
    }
}
