/*
 * Activity that opens the voice settings list, sharing one TtsSettings instance with every page
 * pushed afterwards.
 */
package com.elvator.support.tts;

import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

public class InVoiceSettingActivity extends CommonListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TtsSettings voiceSettings = new TtsSettings(this);

		
		enter(new VoiceSettingList(this, voiceSettings));
	}
}
