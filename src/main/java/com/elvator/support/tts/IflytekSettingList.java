/*
 * Settings page for the Iflytek voice with three numeric rows: speed, volume and pitch. Clicking a
 * row opens a NumberPickerDialog; each value change calls speakTestSample to preview it, and
 * confirming stores the value in TtsSettings, shows a message and refreshes the list. Dismissing a
 * picker and every list fill call speakDefaultSample.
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

public class IflytekSettingList extends CommonListSimpleAdapter {

	private final TtsSettings voiceSettings;

	public IflytekSettingList(CommonListActivity activity, TtsSettings voiceSettings) {
		super(activity);
		this.voiceSettings = voiceSettings;
	}

	/**
	 * Any argument left null or empty takes its stored value from voiceSettings, and changedValue
	 * ends as the last non-empty one of speed, volume and pitch. For example, speed "12" with the
	 * rest null builds "[r<role>][s12][v<volume>][t<pitch>]" and speaks "12" followed by the fixed
	 * sample sentence.
	 */
	private void speakTestSample(String role, String speed, String volume, String pitch, String text) {
		SpeechManager.getInstance().speak(" ");
		final StringBuilder iflytekArg = new StringBuilder();
		if (TextUtils.isEmpty(role))
			role = voiceSettings.getIflytekRole();
		// the value being previewed is spoken before the sample sentence
		String changedValue;
		if (TextUtils.isEmpty(speed)) {
			speed = String.valueOf(voiceSettings.getIflytekSpeed());
			changedValue = "";
		} else
			changedValue = speed;
		if (TextUtils.isEmpty(volume))
			volume = String.valueOf(voiceSettings.getIflytekVolume());
		else
			changedValue = volume;
		if (TextUtils.isEmpty(pitch))
			pitch = String.valueOf(voiceSettings.getIflytekPitch());
		else
			changedValue = pitch;

		iflytekArg.append("[r").append(role).append("]")
				.append("[s").append(speed).append("]")
				.append("[v").append(volume).append("]")
				.append("[t").append(pitch).append("]");
		// A non-empty text replaces the sample sentence, and changedValue is then not spoken at
		// all.
		SpeechManager.getInstance().speakWithParams(iflytekArg.toString(), TextUtils.isEmpty(text) ? changedValue + " 이것은 음성 테스트입니다" : text, 2, null);
	}

	private void speakDefaultSample() {
		SpeechManager.getInstance().speakWithParams("", " ", 2, null);
	}

	@Override
	public void onCmdItemClicked(CmdListItem item) {
		// The ids 1 to 3 match the CmdListItem ids created in fillListView.
		switch (item.id) {
			case 1:
				// item.value holds the current setting as text from fillListView, so it parses as
				// the picker's start value. Speed ranges from 1 to 25, while volume and pitch use
				// 1 to 10.
				final NumberPickerDialog speedPicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_pron) + item.value,
						1, 25, Integer.valueOf(item.value), speed -> {
					voiceSettings.setIflytekSpeed(speed);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {

					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, value, null, null, null);
					}
				};
				// Every picker registers the same dismiss listener, so closing it by confirming or
				// cancelling ends with speakDefaultSample.
				speedPicker.setOnDismissListener(dialog -> speakDefaultSample());
				speedPicker.show();
				break;
			case 2:
				final NumberPickerDialog volumePicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_read) + item.value,
						1, 10, Integer.valueOf(item.value), volume -> {
					voiceSettings.setIflytekVolume(volume);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {
					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, null, value, null, null);
					}
				};
				volumePicker.setOnDismissListener(dialog -> speakDefaultSample());
				volumePicker.show();
				break;
			case 3:
				final NumberPickerDialog pitchPicker = new NumberPickerDialog(activity,
						activity.getString(R.string.please_set_the_scre) + item.value,
						1, 10, Integer.valueOf(item.value), pitch -> {
					voiceSettings.setIflytekPitch(pitch);
					CommonUtil.showMessage(activity.getString(R.string.set_successfully));
					refreshListView();
				}) {
					@Override
					protected void onValueChanged(String value) {
						speakTestSample(null, null, null, value, null);
					}
				};
				pitchPicker.setOnDismissListener(dialog -> speakDefaultSample());
				pitchPicker.show();
				break;
		}

	}

	@Override
	public void fillListView(List<ListItem> entryList) {
		// fillListView runs again after refreshListView, so saving any value also triggers
		// speakDefaultSample; the rows carry the stored values as text for the pickers to parse.
		speakDefaultSample();
		entryList.add(new CmdListItem(1, activity.getString(R.string.speechspeed), String.valueOf(voiceSettings.getIflytekSpeed())));
		entryList.add(new CmdListItem(2, activity.getString(R.string.volume), String.valueOf(voiceSettings.getIflytekVolume())));
		entryList.add(new CmdListItem(3, activity.getString(R.string.intonation), String.valueOf(voiceSettings.getIflytekPitch())));
	}

	@Override
	public String getPromptText() {
		return activity.getString(R.string.kim_voice_setti);
	}
}
