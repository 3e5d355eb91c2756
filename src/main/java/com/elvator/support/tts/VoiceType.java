/*
 * Voice modes, each holding string resource ids for its title and description. The declaration
 * order sets the row order and the row ids in VoiceSettingList.
 */
package com.elvator.support.tts;

import android.content.Context;

import com.lib.common.R;

public enum VoiceType {
	NaverClovaVoice(R.string.use_naverclova_voice, R.string.naverclova_voice_des),
	IflytekVoice(R.string.use_kim_voice, R.string.kim_voice_des),
	ThirdVoice(R.string.use_third_party_voi_1, R.string.use_third_party_voi),
	FollowDMVoice(R.string.follow_screen_readi, R.string.follow_the_voice_of),
	Off(R.string.share_screen_readin, R.string.use_the_same_voice);

	/**
	 * Both are Android string resource ids, resolved against the Context passed to getTitle and
	 * getDescription.
	 */
	private int nameResId, descResId;

	private VoiceType(int nameResId, int descResId) {
        this.nameResId = nameResId;
        this.descResId = descResId;
    }

    public String getDescription(Context context) {
        return context.getString(descResId);
    }

    public String getTitle(Context context) {
        return context.getString(nameResId);
    }
}
