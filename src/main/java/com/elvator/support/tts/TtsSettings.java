/*
 * Stores text-to-speech choices as key/value pairs: a voice mode and engine package; speed, volume
 * and pitch kept per engine package; and two groups of role, speed, volume and pitch values, one
 * of which also has an emotion and an emotion strength. Most reads and writes go through
 * getIntPref, getStringPref, putIntPref and putStringPref, which use the default shared
 * preferences when that field is non-null and otherwise the SpeakService singleton. saveVoiceMode
 * repeats that branch itself so it can write mode and package together. The static tables map
 * stored speaker ids and emotion numbers to display labels.
 */
package com.elvator.support.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvator.common.SpeakService;

/**
 * Text-to-speech settings, kept in the default shared preferences or,
 * without them, in the speech service.
 */
public class TtsSettings {

    /**
     * Each row is {id, label}; getClovaSpeakerName matches the stored id against column 0 and
     * returns column 1, using this table when the language is "zh".
     */
    public static final String[][] zhVoices = new String[][]{
            new String[]{"liangliang", "亮亮"},
            new String[]{"meimei", "梅梅"}
    };

    /**
     * English table, also used for any language other than "zh" or "ko", matching
     * normalizeVoiceName's fallback to "en_clara".
     */
    public static final String[][] enVoices = new String[][]{
            new String[]{"clara", "Clara"},
            new String[]{"danna", "Anna"},
            new String[]{"djoey", "Joy"},
            new String[]{"matt", "mat"}
    };

    /**
     * Ids here have no language prefix, because getClovaSpeakerName drops the first three
     * characters of a stored name such as "ko_jinho" before it searches.
     */
    public static final String[][] koVoices = {
            new String[]{"dara_ang", "아라(화남)"},
            new String[]{"jinho", "진호"},
            new String[]{"mijin", "미진"},
            new String[]{"napple", "늘봄"},
            new String[]{"nara_call", "아라(상담원)"},
            new String[]{"nara", "아라"},
            new String[]{"nbora", "보라"},
            new String[]{"ndaeseong", "대성"},
            new String[]{"ndain", "다인"},
            new String[]{"ndonghyun", "동현"},
            new String[]{"nes_c_hyeri", "혜리"},
            new String[]{"nes_c_kihyo", "기효"},
            new String[]{"nes_c_mikyung", "미경"},
            new String[]{"nes_c_sohyun", "소현"},
            new String[]{"neunseo", "은서"},
            new String[]{"neunwoo", "은우"},
            new String[]{"neunyoung", "은영"},
            new String[]{"ngaram", "가람"},
            new String[]{"ngoeun", "고은"},
            new String[]{"ngyeongjun", "경준"},
            new String[]{"nhajun", "하준"},
            new String[]{"nheera", "희라"},
            new String[]{"nian", "이안"},
            new String[]{"nihyun", "이현"},
            new String[]{"njaewook", "재욱"},
            new String[]{"njangj", "드림"},
            new String[]{"njihun", "지훈"},
            new String[]{"njihwan", "지환"},
            new String[]{"njinho", "진호"},
            new String[]{"njiwon", "지원"},
            new String[]{"njiyun", "지윤"},
            new String[]{"njonghyeok", "종혁"},
            new String[]{"njonghyun", "종현"},
            new String[]{"njooahn", "주안"},
            new String[]{"njoonyoung", "준영"},
            new String[]{"nkitae", "기태"},
            new String[]{"nkyunglee", "경리"},
            new String[]{"nkyungtae", "경태"},
            new String[]{"nkyuwon", "규원"},
            new String[]{"nmammon", "악마 마몬"},
            new String[]{"nmeow", "야옹이"},
            new String[]{"nmijin", "미진"},
            new String[]{"nminjeong", "민정"},
            new String[]{"nminsang", "민상"},
            new String[]{"nminseo", "민서"},
            new String[]{"nminyoung", "민영"},
            new String[]{"nmovie", "최무비"},
            new String[]{"noyj", "봄달"},
            new String[]{"nraewon", "래원"},
            new String[]{"nreview", "박리뷰"},
            new String[]{"nsabina", "마녀 사비나"},
            new String[]{"nsangdo", "상도"},
            new String[]{"nseonghoon", "성훈"},
            new String[]{"nseungpyo", "승표"},
            new String[]{"nshasha", "샤샤"},
            new String[]{"nsinu", "신우"},
            new String[]{"nsiyoon", "시윤"},
            new String[]{"nsujin", "수진"},
            new String[]{"nsunhee", "선희"},
            new String[]{"nsunkyung", "선경"},
            new String[]{"ntaejin", "태진"},
            new String[]{"ntiffany", "기서"},
            new String[]{"nwontak", "원탁"},
            new String[]{"nwoof", "멍멍이"},
            new String[]{"nwoosik", "우식"},
            new String[]{"nyeji", "예지"},
            new String[]{"nyejin", "예진"},
            new String[]{"nyounghwa", "정영화"},
            new String[]{"nyoungil", "영일"},
            new String[]{"nyoungmi", "영미"},
            new String[]{"nyujin", "유진"},
            new String[]{"nyuna", "유나"},
            new String[]{"vara", "아라(Pro)"},
            new String[]{"vdaeseong", "대성(Pro)"},
            new String[]{"vdain", "다인(Pro)"},
            new String[]{"vdonghyun", "동현(Pro)"},
            new String[]{"vgoeun", "고은(Pro)"},
            new String[]{"vhyeri", "혜리(Pro)"},
            new String[]{"vian", "이안(Pro)"},
            new String[]{"vmikyung", "미경(Pro)"},
            new String[]{"vyuna", "유나(Pro)"},
            new String[]{"dara-danna", "아라&안나"},
            new String[]{"dsinu-matt", "신우&매트"}
    };

    /**
     * getClovaEmotionName uses the stored emotion number directly as the row index, not the text
     * in column 0, so row positions must match the stored values 0 to 3.
     */
    public static String[][] emotionNames = new String[][] {
			new String[] {"0", "중립"},
			new String[] {"1", "슬픔"},
			new String[] {"2", "기쁨"},
			new String[] {"3", "분노 (nara 미지원)"},					
	};

	/**
	 * Row position is the stored strength, 0 to 2, as read by getClovaEmotionStrengthName.
	 */
	public static String[][] emotionStrengthNames = new String[][] {
			new String[] {"0", "약함"},
			new String[] {"1", "보통"},
			new String[] {"2", "강함"},					
	};

	/**
	 * Preference keys. Changing one of these strings leaves values saved under the old key unread,
	 * so reads fall back to their defaults.
	 */
	public String keyVoiceMode = "InVoice_Ordinal_New";

	/**
	 * The three keyTts* keys are prefixes: the engine package is appended, so each engine keeps
	 * its own values, e.g. "tts_engine_speed" + "com.google.android.tts" gives
	 * "tts_engine_speedcom.google.android.tts".
	 */
	public String keyEnginePackage = "tts_engine_package";
	public String keyTtsSpeed = "tts_engine_speed";
	public String keyTtsVolume = "tts_engine_volume";
	public String keyTtsPitch = "tts_engine_pitch";

	/**
	 * Nothing in this class writes it; TtsSettingsPage uses it as the upper bound of the speed
	 * picker.
	 */
	private int maxPronunciation = 50;

	public String kEngineRole = "k_engine_role";
	public String kEngineSpeed = "k_engine_speed";
	public String kEngineVolume = "k_engine_volume";
	public String kEnginePitch = "k_engine_pitch";

	public String nEngineRole = "n_engine_role";
	public String nEngineSpeed = "n_engine_speed";
	public String nEngineVolume = "n_engine_volume";
	public String nEnginePitch = "n_engine_pitch";

	public String nEngineEmotion = "n_engine_emotion";
	public String nEngineEmotionStrength = "n_engine_emotionstrength";

    public final SharedPreferences preferences;


    public TtsSettings(Context context){
        this(context, true);
    }

	public TtsSettings(Context context, boolean init){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns voiceName unchanged when it starts with the language code, otherwise a per-language
	 * default: "zh" gives "zh_meimei", "ko" gives "ko_jinho", and any other language gives
	 * "en_clara". For example ("ko_nara", "zh") returns "zh_meimei". voiceName must be non-null,
	 * since startsWith is called on it.
	 */
	public static String normalizeVoiceName(String voiceName, String language){
		if (!voiceName.startsWith(language)){
			if (TextUtils.equals(language, "zh")){
				voiceName = "zh_meimei";
			}
			else if (TextUtils.equals(language, "ko")){
				voiceName = "ko_jinho";
			}
			else{
				voiceName = "en_clara";
			}
		}
		return voiceName;
	}

	public int getIflytekPitch() {
        return getIntPref(kEnginePitch, 5);
	}

    /**
     * Reads the preferences when they exist; otherwise it passes the same key and default to the
     * SpeakService singleton.
     */
    public int getIntPref(String key, int def){
        if (preferences != null){
            return preferences.getInt(key, def);
        }
		return SpeakService.getInstance().getInt(key, def);
	}

	/**
	 * Normalizes the stored speaker to the language, strips its prefix and searches the matching
	 * table by id. With language "ko" and stored "ko_nara", the id is "nara" and the label from
	 * that row is returned. A stored name for another language is replaced by the language's
	 * default first. Returns null when no row has the id.
	 */
	public String getClovaSpeakerName(String language) {
		String voiceName = getClovaSpeaker();
		voiceName = normalizeVoiceName(voiceName, language);
		// Relies on names of the form "xx_id", where the first three characters are the language
		// code and separator.
		String voice = voiceName.substring(3);
		String[][] voices;
		if (TextUtils.equals(language, "zh"))
			voices = zhVoices;
		else if (TextUtils.equals(language, "ko"))
			voices = koVoices;
		else
			voices = enVoices;
		for (int i = 0; i < voices.length; i++)
			if (TextUtils.equals(voice, voices[i][0]))
				return voices[i][1];
		return null;
	}

    public String getStringPref(String key, String def){
        if (preferences != null){
            return preferences.getString(key, def);
        }
        return SpeakService.getInstance().getString(key, def);
    }

	public void setIflytekPitch(int pitch) {
        putIntPref(kEnginePitch, pitch);
	}

    /**
     * Passes a null package, so only the mode changes and the stored engine package stays as it
     * was.
     */
    public void setVoiceMode(VoiceType voice){
        saveVoiceMode(voice, null);
    }
	/**
	 * Stores the mode as its enum ordinal, so reordering the VoiceType constants changes which
	 * mode saved data reads back as. With preferences, both values go out in one commit; through
	 * SpeakService they are two separate writes. A null packageName leaves the engine package
	 * untouched.
	 */
	public void saveVoiceMode(VoiceType voice, String packageName) {
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(keyVoiceMode, voice.ordinal());
            if (packageName != null){
                editor.putString(keyEnginePackage, packageName);
            }
            editor.commit();
        }
        else{
            SpeakService.getInstance().putInt(keyVoiceMode, voice.ordinal());
            if (packageName != null){
                SpeakService.getInstance().putString(keyEnginePackage, packageName);
            }
        }
	}
	public String getIflytekRole()
	{
        return getStringPref(kEngineRole, "kim");
	}

	public void setIflytekSpeed(int speed) {
		putIntPref(kEngineSpeed, speed);
	}

	public void setClovaSpeaker(String role) {
        putStringPref(nEngineRole, role);
    }


	/**
	 * commit writes synchronously before it returns, so a read straight after sees the new value.
	 */
	public void putIntPref(String key, int value) {
        if (preferences != null){
            preferences.edit().putInt(key, value).commit();
        }
        else {
            SpeakService.getInstance().putInt(key, value);
        }
	}

    public void putStringPref(String key, String value) {
        if (preferences != null){
            preferences.edit().putString(key, value).commit();
        }
        else{
            SpeakService.getInstance().putString(key, value);
        }
    }

    public int getIflytekSpeed() {
		return getIntPref(kEngineSpeed, 4);
	}
	
	public void setIflytekVolume(int volume)
	{
        putIntPref(kEngineVolume, volume);
	}
	
	public int getIflytekVolume()
	{
		return getIntPref(kEngineVolume, 5);
	}
	
	public void setClovaEmotion(int emotion)
	{
        putIntPref(nEngineEmotion, emotion);
	}
	
	public void setClovaEmotionStrength(int emotionStrength)
	{
        putIntPref(nEngineEmotionStrength, emotionStrength);
    }

	public int getMaxPronunciation() {
		return maxPronunciation;
	}

	public int getClovaEmotion() {
        return getIntPref(nEngineEmotion, 0);
	}

	public void setClovaPitch(int pitch) {
        putIntPref(nEnginePitch, pitch);
	}
	
	/**
	 * The stored emotion number is the row index into emotionNames, with default 0 giving the
	 * first row, so the stored value must stay within 0 to 3.
	 */
	public String getClovaEmotionName()
	{
		int index = getIntPref(nEngineEmotion, 0);
		return emotionNames[index][1];
	}

	public void setClovaSpeed(int speed) {
        putIntPref(nEngineSpeed, speed);
	}
	
	public int getClovaEmotionStrength()
	{
		return getIntPref(nEngineEmotionStrength, 1);
	}
	
	public void setClovaVolume(int volume)
	{
        putIntPref(nEngineVolume, volume);
	}
	
	/**
	 * Same indexing as getClovaEmotionName: the default of 1 selects the second row, and stored
	 * values must stay within 0 to 2.
	 */
	public String getClovaEmotionStrengthName()
	{
		int index = getIntPref(nEngineEmotionStrength, 1);
		return emotionStrengthNames[index][1];
	}

	/**
	 * Keyed by the current engine package, so after saveVoiceMode switches engines the write goes
	 * to the new engine's key. Nothing is stored when the package is empty.
	 */
	public void setPitchForEngine(int pitch) {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return;
        putIntPref(keyTtsPitch+currentPackage, pitch);
	}

	public int getClovaPitch() {
		return getIntPref(nEnginePitch, 5);
	}

	public void setSpeedForEngine(int speed) {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return;
        putIntPref(keyTtsSpeed+currentPackage, speed);
	}

    public String getClovaSpeaker() {
		// The default keeps the "<language>_<id>" form that getClovaSpeakerName strips.
		return getStringPref(nEngineRole, "ko_jinho");
	}

	public void setVolumeForEngine(int volume) {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return;
        putIntPref(keyTtsVolume+currentPackage, volume);
	}

	public int getClovaSpeed() {
        return getIntPref(nEngineSpeed, 5);
	}

    public int getClovaVolume() {
        return getIntPref(nEngineVolume, 5);
    }

    /**
     * With nothing stored this returns the Google engine package; the empty-package guards in the
     * per-engine accessors cover a stored empty or null value.
     */
    public String getEnginePackage() {
		return getStringPref(keyEnginePackage, "com.google.android.tts");
	}

	/**
	 * Returns 5 both when no package is set and when the engine has no stored pitch. For example,
	 * "com.google.android.tts" with nothing saved reads "tts_engine_pitchcom.google.android.tts"
	 * and gets 5.
	 */
	public int getPitchForEngine() {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return 5;
		return getIntPref(keyTtsPitch+currentPackage, 5);
	}

    /**
     * Default speed 4 applies both without a package and without a stored value for the current
     * engine.
     */
    public int getSpeedForEngine() {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return 4;
		return getIntPref(keyTtsSpeed+currentPackage, 4);
	}

    /**
     * Default 8 lies within the 1 to 10 range of the volume picker in TtsSettingsPage.
     */
    public int getVolumeForEngine() {
		String currentPackage = getEnginePackage();
		if (TextUtils.isEmpty(currentPackage))
			return 8;
		return getIntPref(keyTtsVolume+currentPackage, 8);
	}

}
