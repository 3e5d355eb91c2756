/*
 * Settings page for the Naver Clova voice. Rows 0 to 3 cover speaker, speed, volume and pitch;
 * rows 4 and 5, emotion and its strength, appear only when isEmotionSupported accepts the stored
 * speaker. Numeric rows open a NumberPickerDialog that previews through speakTestSample and stores
 * the value on confirm; speaker, emotion and strength rows push a sub-list whose rows preview when
 * spoken and store the choice and go back when clicked. The device language read in the
 * constructor picks the voice table and prefixes every stored speaker id.
 */
package com.elvator.support.tts;

import android.text.TextUtils;

import com.lib.common.CommonUtil;
import com.lib.common.R;
import com.lib.common.dialog.NumberPickerDialog;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechManager;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListSimpleAdapter;

import java.util.List;
import java.util.regex.Pattern;

public class NaverClovaSettingList extends CommonListSimpleAdapter {
	private final TtsSettings voiceSettings;
	private final String languageCode;

	public NaverClovaSettingList(CommonListActivity activity, TtsSettings voiceSettings) {
		super(activity);
		this.voiceSettings = voiceSettings;
		// Only the first configured locale counts; its language code both selects the voice table
		// and becomes the speaker prefix, so a Korean device produces ids like "ko_vara".
		languageCode = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
	}

	/**
	 * Null or empty arguments fall back to the stored values, and changedValue is the last
	 * non-empty one among speed, volume, pitch, emotion and emotionStrength. For example, speed
	 * "7" alone builds "[r<speaker>][s7][v<volume>][t<pitch>][e<emotion>][es<strength>]" and
	 * speaks "7" followed by the speech_test_content string.
	 */
	private void speakTestSample(String speaker, String speed, String volume, String pitch, String emotion, String emotionStrength, String text) {
		SpeechManager.getInstance().speak(" ");
		final StringBuilder naverClovaArg = new StringBuilder();
		if (TextUtils.isEmpty(speaker))
			speaker = voiceSettings.getClovaSpeaker();
		// the value being previewed is spoken before the sample sentence
		String changedValue;
		if (TextUtils.isEmpty(speed)) {
			speed = String.valueOf(voiceSettings.getClovaSpeed());
			changedValue = "";
		} else
			changedValue = speed;
		if (TextUtils.isEmpty(volume))
			volume = String.valueOf(voiceSettings.getClovaVolume());
		else
			changedValue = volume;
		if (TextUtils.isEmpty(pitch))
			pitch = String.valueOf(voiceSettings.getClovaPitch());
		else
			changedValue = pitch;
		if (TextUtils.isEmpty(emotion))
			emotion = String.valueOf(voiceSettings.getClovaEmotion());
		else
			changedValue = emotion;
		if (TextUtils.isEmpty(emotionStrength))
			emotionStrength = String.valueOf(voiceSettings.getClovaEmotionStrength());
		else
			changedValue = emotionStrength;

		naverClovaArg.append("[r").append(speaker).append("]")
				.append("[s").append(speed).append("]")
				.append("[v").append(volume).append("]")
				.append("[t").append(pitch).append("]")
				.append("[e").append(emotion).append("]")
				.append("[es").append(emotionStrength).append("]");
		// When text is given, as from the sub-list rows, it is spoken instead of the value and the
		// sample string.
		SpeechManager.getInstance().speakWithClovaParams(naverClovaArg.toString(), TextUtils.isEmpty(text) ? changedValue + activity.getString(R.string.speech_test_content) : text, 2, null);
	}

	// only these speakers offer the emotion options
	private boolean isEmotionSupported() {
		// The stored speaker has its language prefix, e.g. "ko_vara": the id after it must equal one
		// of the listed names.
		return Pattern.matches("^nara|vara|vmikyung|vdain|vyuna|vgoeun|vdaeseong$", voiceSettings.getClovaSpeaker().substring(3));
	}

	private void speakDefaultSample() {
		SpeechManager.getInstance().speakWithParams("", " ", 2, null);
	}

	@Override
	public void onCmdItemClicked(CmdListItem item) {
		switch (item.id) {
			case 0:
				// Languages other than "zh" and "ko" all fall back to the English table, whose
				// speakers are still prefixed with the actual language code.
				final String[][] voices =
						TextUtils.equals(languageCode, "zh") ? TtsSettings.zhVoices :
						TextUtils.equals(languageCode, "ko") ? TtsSettings.koVoices :
						TtsSettings.enVoices;

				activity.enter(new CommonListSimpleAdapter(activity) {
					public void onCmdItemClicked(CmdListItem item) {
						// item.id is the row index from the sub-list, so column 0 of that row
						// becomes the speaker; with languageCode "ko" and column value "vara" the
						// stored speaker is "ko_vara".
						voiceSettings.setClovaSpeaker(languageCode + "_" + voices[item.id][0]);
						CommonUtil.showMessage(activity.getString(R.string.set_successfully));
						activity.back();
					}

					@Override
					public void fillListView(List<ListItem> entryList) {
						for (int i = 0; i < voices.length; i++) {
							final String voiceName = languageCode + "_" + voices[i][0];
							// Speaking a row plays its own label in that row's voice through
							// speakTestSample and returns null rather than a string to speak.
							entryList.add(new CmdListItem(i, voices[i][1]) {
								@Override
								protected String getSpeakString() {
									speakTestSample(voiceName, null, null, null, null, null, label);
									return null;
								}
							});
						}
					}

					@Override
					public String getPromptText() {
						return activity.getString(R.string.speechrole_selection_s);
					}
				});
				break;
			// Speed, volume and pitch follow the same picker pattern, with speed from 1 to 25 and
			// volume and pitch from 1 to 10.
			case 1: {
				final NumberPickerDialog speedPicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_pron) + item.value,
						1, 25, Integer.valueOf(item.value), speed -> {
					voiceSettings.setClovaSpeed(speed);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {
					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, value, null, null, null, null, null);
					}
				};
				speedPicker.setOnDismissListener(dialog -> speakDefaultSample());
				speedPicker.show();
			}
			break;
			case 2: {
				final NumberPickerDialog volumePicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_read) + item.value,
						1, 10, Integer.valueOf(item.value), volume -> {
					voiceSettings.setClovaVolume(volume);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {
					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, null, value, null, null, null, null);
					}
				};
				volumePicker.setOnDismissListener(dialog -> speakDefaultSample());
				volumePicker.show();
			}
			break;
			case 3:
				final NumberPickerDialog pitchPicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_scre) + item.value,
						1, 10, Integer.valueOf(item.value), pitch -> {
					voiceSettings.setClovaPitch(pitch);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {
					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, null, null, value, null, null, null);
					}
				};
				pitchPicker.setOnDismissListener(dialog -> speakDefaultSample());
				pitchPicker.show();
				break;
			case 4:
				activity.enter(new CommonListSimpleAdapter(activity) {
					@Override
					public void onCmdItemClicked(CmdListItem item) {
						// The stored emotion is the row index into TtsSettings.emotionNames, while
						// the preview passes that row's column 0 value.
						voiceSettings.setClovaEmotion(item.id);
						CommonUtil.showMessage(activity.getString(R.string.set_successfully));
						activity.back();
					}

					@Override
					public void fillListView(List<ListItem> entryList) {
						for (int i = 0; i < TtsSettings.emotionNames.length; i++) {
							final String emotion = TtsSettings.emotionNames[i][0];
							entryList.add(new CmdListItem(i, TtsSettings.emotionNames[i][1]) {
								@Override
								protected String getSpeakString() {
									speakTestSample(null, null, null, null, emotion, null, label);
									return null;
								}
							});
						}
					}

					@Override
					public String getPromptText() {
						return activity.getString(R.string.emotion_selection_s);
					}
				});
				break;
			case 5:
				activity.enter(new CommonListSimpleAdapter(activity) {
					@Override
					public void onCmdItemClicked(CmdListItem item) {
						// Emotion strength is stored the same way, as the row index into
						// TtsSettings.emotionStrengthNames.
						voiceSettings.setClovaEmotionStrength(item.id);
						CommonUtil.showMessage(activity.getString(R.string.set_successfully));
						activity.back();
					}

					@Override
					public void fillListView(List<ListItem> entryList) {
						for (int i = 0; i < TtsSettings.emotionStrengthNames.length; i++) {
							final String emotionStrength = TtsSettings.emotionStrengthNames[i][0];
							entryList.add(new CmdListItem(i, TtsSettings.emotionStrengthNames[i][1]) {
								@Override
								protected String getSpeakString() {
									speakTestSample(null, null, null, null, null, emotionStrength, label);
									return null;
								}
							});
						}
					}

					@Override
					public String getPromptText() {
						return activity.getString(R.string.emotionstrength_selection_s);
					}
				});
				break;
		}

	}

	@Override
	public void fillListView(List<ListItem> entryList) {
		// The speaker row shows the speaker's display name for the current language instead of the
		// raw stored id.
		speakDefaultSample();
		entryList.add(new CmdListItem(0, activity.getString(R.string.speechrole), voiceSettings.getClovaSpeakerName(languageCode)));
		entryList.add(new CmdListItem(1, activity.getString(R.string.speechspeed), String.valueOf(voiceSettings.getClovaSpeed())));
		entryList.add(new CmdListItem(2, activity.getString(R.string.volume), String.valueOf(voiceSettings.getClovaVolume())));
		entryList.add(new CmdListItem(3, activity.getString(R.string.intonation), String.valueOf(voiceSettings.getClovaPitch())));

		// The emotion rows depend on the stored speaker, so after the speaker changes they appear
		// or vanish only once the list is filled again.
		if (isEmotionSupported()) {
			entryList.add(new CmdListItem(4, activity.getString(R.string.emotion), voiceSettings.getClovaEmotionName()));
			entryList.add(new CmdListItem(5, activity.getString(R.string.emotionstrength), voiceSettings.getClovaEmotionStrengthName()));
		}
	}

	@Override
	public String getPromptText() {
		return activity.getString(R.string.kim_voice_setti);
	}
}
