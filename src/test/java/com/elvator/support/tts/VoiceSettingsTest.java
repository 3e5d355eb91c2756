/*
 * Exercises the voice-settings activity and the TtsSettings preferences behind it under
 * Robolectric. Each test opens pages by clicking row labels and reads rows as "label : value" text
 * and the last spoken string. It checks stored preferences through a separate TtsSettings on the
 * same application context. Third-party engines are supplied by registering TTS service entries
 * with the shadow package manager before the activity starts.
 */
package com.elvator.support.tts;

import static com.elvator.Screens.click;
import static com.elvator.Screens.find;
import static com.elvator.Screens.focus;
import static com.elvator.Screens.lastSpoken;
import static com.elvator.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.tts.TextToSpeech;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TtsSettings settings = new TtsSettings(context);

    /**
     * Registers a service answering the TTS engine intent; its nonLocalizedLabel is the name the
     * role list shows and its package is what gets stored.
     */
    private static void engine(Context context, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".TtsService";
        info.serviceInfo.nonLocalizedLabel = label;
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
    }

    private static InVoiceSettingActivity start() {
        return Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
    }

    /** Opens the row's number dialog, checks its range, moves it to value (previewed) and confirms. */
    private static String setNumber(InVoiceSettingActivity activity, String row, int min, int max, int value) {
        click(activity, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(row, min + ".." + max, picker.getMinValue() + ".." + picker.getMaxValue());
        // NumberPicker.setValue does not notify the value-change listener. The private
        // setValueInternal with true does, as a scroll would, so the preview gets spoken.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        String preview = lastSpoken();
        // Previews start with bracketed tags, so the number right after a ] is the value just
        // picked.
        assertTrue(preview, preview.contains("]" + value));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work queued on the main looper by the confirm click before the caller reads the
        // rows.
        ShadowLooper.idleMainLooper();
        return preview;
    }

    @Test
    public void offStoresTheModeAndGoesBack() {
        InVoiceSettingActivity activity = start();
        click(activity, "Off");
        // Off is stored as the enum ordinal under keyVoiceMode, then the activity toasts and
        // closes.
        assertEquals(VoiceType.Off.ordinal(), settings.getIntPref(settings.keyVoiceMode, -1));
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyVoiceNeedsAnInstalledEngine() {
        // With no engine registered the lookup finds nothing, so choosing third party only toasts.
        click(start(), "Use third party voice");
        assertEquals("Voice library is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPartyEngineIsPreviewedChosenAndTunedPerEngine() {
        engine(context, "com.a.tts", "Engine A");
        engine(context, "com.b.tts", "Engine B");
        InVoiceSettingActivity activity = start();
        click(activity, "Use third party voice");
        // Before any engine is chosen, the role row shows com.google.android.tts as the stored
        // package.
        assertEquals("Pronunciation role : com.google.android.tts", rows(activity).get(0));
        click(activity, "Pronunciation role");
        assertEquals(Arrays.asList("Engine A", "Engine B"), rows(activity));
        // Focusing Engine B previews its label through a TextToSpeech bound to com.b.tts, tagged
        // with that engine's untuned speed 4, volume 8 and tone 5.
        focus(activity, 1);
        assertEquals("[s4][v8][t5]Engine B", lastSpoken());
        assertEquals("com.b.tts", ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mRequestedEngine"));
        // Clicking, not focusing, stores the ThirdVoice mode and the package.
        click(activity, "Engine B");
        assertEquals(VoiceType.ThirdVoice.ordinal(), settings.getIntPref(settings.keyVoiceMode, -1));
        assertEquals("com.b.tts", settings.getEnginePackage());

        // The new speed 7 appears in both tag and text, and is saved under a key ending in the
        // engine package. So after switching to com.a.tts the speed reads back as the default 4.
        assertEquals("[s7][v8][t5]7，This is a voice test", setNumber(activity, "Pronunciation speed", 0, 50, 7));
        setNumber(activity, "Reading volume", 1, 10, 3);
        setNumber(activity, "Reading tone", 0, 10, 9);
        assertEquals(Arrays.asList("Pronunciation role : Engine B", "Pronunciation speed : 7",
                "Reading volume : 3", "Reading tone : 9"), rows(activity));
        assertEquals(7, settings.getIntPref("tts_engine_speedcom.b.tts", -1));
        settings.saveVoiceMode(VoiceType.ThirdVoice, "com.a.tts");
        assertEquals(4, settings.getSpeedForEngine());
    }

    @Test
    public void iflytekPageSetsItsValues() {
        InVoiceSettingActivity activity = start();
        click(activity, "Use Kim voice");
        assertEquals(VoiceType.IflytekVoice.ordinal(), settings.getIntPref(settings.keyVoiceMode, -1));
        // The Kim page's speed runs 1..25, and its preview adds an [rkim] role tag ahead of the
        // speed, volume and tone tags.
        assertEquals("[rkim][s12][v5][t5]12 이것은 음성 테스트입니다", setNumber(activity, "Speech speed", 1, 25, 12));
        setNumber(activity, "Volume", 1, 10, 2);
        setNumber(activity, "Intonation", 1, 10, 8);
        assertEquals(Arrays.asList("Speech speed : 12", "Volume : 2", "Intonation : 8"), rows(activity));
        assertEquals(2, settings.getIflytekVolume());
    }

    @Test
    public void naverPageSetsSpeakerValuesAndEmotions() {
        // Korean qualifiers make speaker and emotion options show Korean names.
        RuntimeEnvironment.setQualifiers("ko");
        InVoiceSettingActivity activity = start();
        click(activity, "Use Naver Clova voice");
        assertEquals(Arrays.asList("Speaker : 진호", "Speech speed : 5", "Volume : 5", "Intonation : 5"), rows(activity));
        click(activity, "Speaker");
        // Row 72 is 아라(Pro), previewed with its ko_vara role and emotion tags [e0] and [es1]
        // before anything is stored.
        focus(activity, 72);
        assertEquals("[rko_vara][s5][v5][t5][e0][es1]아라(Pro)", lastSpoken());
        click(activity, "아라(Pro)");
        assertEquals("ko_vara", settings.getClovaSpeaker());
        setNumber(activity, "Speech speed", 1, 25, 9);
        setNumber(activity, "Volume", 1, 10, 4);
        setNumber(activity, "Intonation", 1, 10, 6);
        // The Clova volume just set to 4 is stored apart from the Kim volume, which stays at its
        // default 5.
        assertEquals(5, settings.getIflytekVolume());
        click(activity, "Emotion");
        click(activity, "기쁨");
        click(activity, "Emotion strength");
        click(activity, "강함");
        assertEquals(Arrays.asList("Speaker : 아라(Pro)", "Speech speed : 9", "Volume : 4", "Intonation : 6",
                "Emotion : 기쁨", "Emotion strength : 강함"), rows(activity));
    }

    @Test
    public void voiceNamesKeepTheirLanguageOrFallBack() {
        // A name keeps its own language prefix when that matches. Otherwise Korean falls back to
        // ko_jinho, and an unlisted language such as fr falls back to en_clara.
        assertEquals("zh_meimei", TtsSettings.normalizeVoiceName("zh_meimei", "zh"));
        assertEquals("ko_jinho", TtsSettings.normalizeVoiceName("en_clara", "ko"));
        assertEquals("en_clara", TtsSettings.normalizeVoiceName("ko_nara", "fr"));
        settings.setClovaSpeaker("en_nobody");
        // For en, en_nobody keeps its prefix and has no display name. For ko it becomes ko_jinho,
        // shown as 진호.
        assertNull(settings.getClovaSpeakerName("en"));
        assertEquals("진호", settings.getClovaSpeakerName("ko"));

        // With an empty engine package the pitch setter stores nothing: pitch reads as the default
        // 5, and the only tts_ key is the package itself.
        settings.putStringPref(settings.keyEnginePackage, "");
        settings.setPitchForEngine(9);
        assertEquals(5, settings.getPitchForEngine());
        assertEquals(Arrays.asList("tts_engine_package"), Arrays.asList(settings.preferences.getAll().keySet().stream()
                .filter(key -> key.startsWith("tts_")).toArray()));
    }
}
