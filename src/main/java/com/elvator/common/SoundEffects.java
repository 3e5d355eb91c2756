/*
 * Plays system UI sound effects through the AudioManager of the application Context; each
 * EffectType wraps one AudioManager effect constant.
 */
package com.elvator.common;

import android.content.Context;
import android.media.AudioManager;

import com.elvator.dmoption.DmOptionApplication;

public class SoundEffects {

    public enum EffectType {
        /**
         * A line switch sounds like the platform's focus-moving-down effect.
         */
        EFFECT_TYPE_LINE_SWITCH(AudioManager.FX_FOCUS_NAVIGATION_DOWN);

        final int soundEffect;

        EffectType(int soundEffect) {
            this.soundEffect = soundEffect;
        }
    }

    public static void play(EffectType type) {
        AudioManager audioManager = (AudioManager) DmOptionApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(type.soundEffect);
    }
}
