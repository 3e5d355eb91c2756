/*
 * Builds a four-row list showing which system text-to-speech engine is chosen and that engine's
 * speed, volume and pitch from TtsSettings, and handles taps on those rows. Row 0 opens a nested
 * list of the engines passed in, and picking one saves it. Rows 1 to 3 open number pickers: each
 * change plays a sample through speakSample, and the confirmed value is saved before the list is
 * rebuilt to show it. fillListView writes each row's value text, which onItemClick parses as the
 * picker's starting number, so the two must stay in step.
 */
package com.elvator.support.tts;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.common.CommonUtil;
import com.lib.common.R;
import com.lib.common.dialog.NumberPickerDialog;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakService;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListPage;

import java.util.List;

public class TtsSettingsPage extends CommonListPage {

    private final TtsSettings ttsSettings;
    /**
     * In the engine sub-page, a row's cmdId is its position in this list.
     */
    private final List<TextToSpeech.EngineInfo> engineInfos;

    public TtsSettingsPage(final CommonListActivity activity,
                           final TtsSettings ttsSettings, List<TextToSpeech.EngineInfo> infos) {
		super(activity);
        this.ttsSettings = ttsSettings;
        this.engineInfos = infos;
	}

    /**
     * Speaks a sample with the given engine parameters; a changed value is read out before the text.
     */
    private void speakSample(String packageName, String speed, String volume, String pitch, String text) {
        StringBuilder sb = new StringBuilder();
        // An empty or null package means the currently stored engine.
        if (TextUtils.isEmpty(packageName))
            packageName = ttsSettings.getEnginePackage();
        // Holds the value being previewed so it is spoken before the text. Each caller here passes
        // at most one of speed, volume and pitch; if several were given, the last non-empty one
        // would win.
        String changedValue;
        // Parameters left empty are filled from the stored per-engine settings.
        if (TextUtils.isEmpty(speed)) {
            speed = String.valueOf(ttsSettings.getSpeedForEngine());
            changedValue = null;
        } else
            changedValue = speed;
        if (TextUtils.isEmpty(volume))
            volume = String.valueOf(ttsSettings.getVolumeForEngine());
        else
            changedValue = volume;
        if (TextUtils.isEmpty(pitch))
            pitch = String.valueOf(ttsSettings.getPitchForEngine());
        else
            changedValue = pitch;
        if (TextUtils.isEmpty(text))
            text = activity.getString(R.string.speek_test_text);
        // Worked example: speakSample(null, "7", null, null, null) with stored volume 8 and pitch
        // 5 sends "[s7][v8][t5]7，" followed by the default test text to the current engine.
        sb.append("[s"); sb.append(speed); sb.append("]");
        sb.append("[v"); sb.append(volume); sb.append("]");
        sb.append("[t"); sb.append(pitch); sb.append("]");
        if (changedValue != null)
            sb.append(changedValue).append("，");
        sb.append(text);
        SpeakService.getInstance().speak(packageName, sb.toString(), 2, null);
    }

    @Override
    public void onItemClick(CommandListItem listItem) {
        Dialog dialog = null;
        // cmdId is the row id assigned in fillListView, 0 to 3.
        switch (listItem.cmdId) {
            case 0:
                activity.enter(new CommonListPage(activity) {
                    @Override
                    public void onItemClick(CommandListItem listItem) {
                        // Row ids were assigned as indexes into engineInfos in the fillListView
                        // below, so this lookup returns the tapped engine.
                        TextToSpeech.EngineInfo engineInfo = engineInfos.get(listItem.cmdId);
                        ttsSettings.saveVoiceMode(VoiceType.ThirdVoice, engineInfo.name);
                        CommonUtil.showMessage(activity.getString(R.string.set_successfully));
                        activity.back();
                    }

                    @Override
                    public void fillListView(List<ListItem> adapterList) {
                        for (int i = 0; i < engineInfos.size(); i++) {
                            final TextToSpeech.EngineInfo engineInfo = engineInfos.get(i);
                            adapterList.add(new CommandListItem(i, engineInfo.label) {
                                @Override
                                public boolean speakDefault() {
                                    return false;
                                }

                                @Override
                                @JSONField(serialize = false)
                                protected String getSpeakString() {
                                    // Instead of returning text to read, the row plays its own
                                    // label through the engine it stands for and returns an empty
                                    // string.
                                    speakSample(engineInfo.name, null, null, null, engineInfo.label);
                                    return "";
                                }
                            });
                        }
                    }

                    @Override
                    public String getTitle() {
                        return activity.getString(R.string.voice_library_selec);
                    }
                });
                break;
            case 1:
                // Range is 0 to getMaxPronunciation(). The start value parses the row's value
                // text, which fillListView set from getSpeedForEngine, so it must be a plain
                // number.
                dialog = new NumberPickerDialog(activity,
                        activity.getString(R.string.please_set_the_pron) + listItem.value, 0, ttsSettings.getMaxPronunciation(),
                        Integer.valueOf(listItem.value),
                        new NumberPickerDialog.OnValueSetListener() {
                    @Override
                    public void onValueSet(int n) {
                        // TtsSettings skips the save when no engine package is set.
                        // refreshListView rebuilds the rows so the new value shows.
                        ttsSettings.setSpeedForEngine(n);
                        CommonUtil.showMessage(activity.getString(R.string.set_successfully));
                        refreshListView();
                    }
                }) {
                    @Override
                    protected void onValueChanged(String text) {
                        // Previews each picker change with only speed overridden, so the picked
                        // number is spoken before the sample text.
                        speakSample(null, text, null, null, null);
                    }
                };
                break;
            case 2:
                // Volume range is 1 to 10, which contains the stored default of 8.
                dialog = new NumberPickerDialog(activity, activity.getString(R.string.please_set_the_read) + listItem.value, 1, 10,
                        Integer.valueOf(listItem.value), new NumberPickerDialog.OnValueSetListener() {
                    @Override
                    public void onValueSet(int n) {
                        ttsSettings.setVolumeForEngine(n);
                        CommonUtil.showMessage(activity.getString(R.string.set_successfully));
                        refreshListView();
                    }
                }) {
                    @Override
                    protected void onValueChanged(String text) {
                        // Only volume is overridden here, so speed and pitch come from the stored
                        // settings.
                        speakSample(null, null, text, null, null);
                    }
                };
                break;
            case 3:
                // Pitch range is 0 to 10, which contains the default of 5.
                dialog = new NumberPickerDialog(activity, activity.getString(R.string.please_set_the_scre) + listItem.value, 0, 10,
                        Integer.valueOf(listItem.value), new NumberPickerDialog.OnValueSetListener() {
                     @Override
                     public void onValueSet(int n) {
                         ttsSettings.setPitchForEngine(n);
                         CommonUtil.showMessage(activity.getString(R.string.set_successfully));
                         refreshListView();
                     }
                 }){
                    @Override
                    protected void onValueChanged(String text) {
                        speakSample(null, null, null, text, null);
                    }
                };
                break;
        }
        // Row 0 and any unknown id leave dialog null, so nothing is shown.
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void fillListView(List<ListItem> adapterList) {
        // Shows the engine's label when the stored package matches an engine in the list;
        // otherwise the raw package name stays as the row value.
        String currentEngine = ttsSettings.getEnginePackage();
        for (int i = 0; i < engineInfos.size(); i++) {
            TextToSpeech.EngineInfo engineInfo = engineInfos.get(i);
            if (TextUtils.equals(engineInfo.name, currentEngine)) {
                currentEngine = engineInfo.label;
                break;
            }
        }
        // Ids 0 to 3 here are the cases in onItemClick, and the value strings become the pickers'
        // starting numbers.
        adapterList.add(new CommandListItem(0, activity.getString(R.string.pronunciation_role), currentEngine));
        adapterList.add(new CommandListItem(1, activity.getString(R.string.pronunciation_speed),
                String.valueOf(ttsSettings.getSpeedForEngine())));
        adapterList.add(new CommandListItem(2, activity.getString(R.string.read_screen_volume),
                String.valueOf(ttsSettings.getVolumeForEngine())));
        adapterList.add(new CommandListItem(3, activity.getString(R.string.read_screen_tone),
                String.valueOf(ttsSettings.getPitchForEngine())));
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.voice_settings_inte);
    }
}
