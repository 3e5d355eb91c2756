/*
 * Top-level voice settings list: one row for each VoiceType except FollowDMVoice. Off stores the
 * mode and goes back. ThirdVoice opens the installed text-to-speech engine list. IflytekVoice and
 * NaverClovaVoice store the mode first and then push their own settings page, all sharing the same
 * TtsSettings.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.common.CommonUtil;
import com.lib.common.R;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListSimpleAdapter;

import java.util.List;

public class VoiceSettingList extends CommonListSimpleAdapter {

	private final TtsSettings voiceSettings;
	
	public VoiceSettingList(CommonListActivity activity, TtsSettings voiceSettings) {
		super(activity);
		this.voiceSettings = voiceSettings;
		
	}

	private void openVoiceEngineList() {
		// The TextToSpeech instance is created only to read the installed engines and is shut down
		// at once; an empty result shows an error instead of opening TtsSettingsPage.
		TextToSpeech tts = new TextToSpeech(activity, null);
		List<TextToSpeech.EngineInfo> engines = tts.getEngines();
		tts.shutdown();
		if (CommonUtil.isEmpty(engines)) {
			CommonUtil.showError(activity.getString(R.string.voice_library_is_no));
		} else {
			activity.enter(new TtsSettingsPage(activity, voiceSettings, engines));
		}
	}
	
	@Override
	public void onCmdItemClicked(CmdListItem item) {
		// item.id is the ordinal set in fillListView, so reordering VoiceType changes which action a
		// row triggers.
		final VoiceType type = VoiceType.values()[item.id];
		switch (type) {
		case Off:
		case FollowDMVoice:
			voiceSettings.setVoiceMode(type);
			CommonUtil.showMessage(activity.getString(R.string.set_successfully));
			activity.back();
			break;
		case ThirdVoice:
			openVoiceEngineList();
			break;
		case IflytekVoice:
			voiceSettings.setVoiceMode(type);
			activity.enter(new IflytekSettingList(activity, voiceSettings));
			break;
		case NaverClovaVoice:
			voiceSettings.setVoiceMode(type);
			activity.enter(new NaverClovaSettingList(activity, voiceSettings));
			break;
		}
	}

	@Override
	public void fillListView(List<ListItem> entryList) {
		VoiceType[] values = VoiceType.values();
		// The row id is the loop index, not a running count, so skipping FollowDMVoice leaves a
		// gap: with the current order the ids are 0, 1, 2 and 4, and each still maps back through
		// VoiceType.values().
		for (int i = 0; i < values.length; i++) {
			final VoiceType type = values[i];
			if (type == VoiceType.FollowDMVoice) {
				continue;
			}

			entryList.add(new CmdListItem(i, type.getTitle(activity)) {
				@Override
				@JSONField(serialize = false)
				public String getDescription() {
					return type.getDescription(VoiceSettingList.this.activity);
				}
			});
		}
	}

	@Override
	public String getPromptText() {
		return activity.getString(R.string.voice_settings_list);
	}

	
}
