/*
 * Wraps one preferences file with typed getters and setters, each getter supplying its own default
 * when nothing is stored. Every setter uses apply(), so a read right after it sees the new value
 * while the disk write happens later. The voice getter falls back to the voice catalogue, so its
 * first use may build that catalogue, which reads the purchase bits.
 */
package com.welretix.texttospeech.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.welretix.texttospeech.bl.tts.VoicePersionManage;

/**
 * The user's settings, kept in SharedPreferences; one instance on the application context, safe
 * to use from worker threads.
 */
public class SettingsStore {
	private static final String PREFS_NAME = "settings";

	/** The selected voice; setBDVoicePersionId writes the same key. */
	private static final String KEY_VOICE_PERSION_NAME = "voice_persion_name";
	private static final String KEY_VOICE_PERSION_NAME_ALT = "voice_persion_name_alt";
	private static final String KEY_VOICE_SPEED = "voice_speed";
	private static final String KEY_EDIT_TIP_SHOWN = "edit_tip_shown";
	private static final String KEY_SHOW_NEXT_TIP = "show_next_tip";
	private static final String KEY_BACKGROUND_MUSIC = "background_music";
	/** Background music volume 0..1; both the getBgmVolume and getBackgroundMusicVolume names. */
	private static final String KEY_BACKGROUND_MUSIC_VOLUME = "background_music_volume";
	private static final String KEY_BACKGROUND_MUSIC_NAME = "background_music_name";
	private static final String KEY_BACKGROUND_MUSIC_VERSION = "background_music_version";
	private static final String KEY_TTS_VOLUME = "tts_volume";
	private static final String KEY_SAMPLE_LIST_VERSION = "sample_list_version";

	private static SettingsStore instance;

	private final Context context;
	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A new instance is made only when the application context changes (a new application).
	 */
	public static synchronized SettingsStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compared by identity, so any context of the same application reuses the instance.
		if (instance == null || instance.context != app) {
			instance = new SettingsStore(app);
		}
		return instance;
	}

	/**
	 * Same instance as getInstance; the two names share one cached store.
	 */
	public static SettingsStore instance(Context context) {
		return getInstance(context);
	}

	/**
	 * Never null: without a saved choice, the first basic voice.
	 */
	public String getVoicePersionName() {
		// A null default marks that no voice was ever chosen; a stored empty string is returned as
		// is.
		String name = prefs.getString(KEY_VOICE_PERSION_NAME, null);
		if (name == null) {
			// The first entry of the basic list as built there. This fallback is not written back,
			// so nothing is saved until a setter runs.
			name = VoicePersionManage.instance(context).mBasicArray.get(0).mName;
		}
		return name;
	}

	public void setVoicePersionName(String name) {
		prefs.edit().putString(KEY_VOICE_PERSION_NAME, name).apply();
	}

	public void setBDVoicePersionId(String id) {
		prefs.edit().putString(KEY_VOICE_PERSION_NAME, id).apply();
	}

	public void setVoicePersionNameAlt(String name) {
		prefs.edit().putString(KEY_VOICE_PERSION_NAME_ALT, name).apply();
	}

	/**
	 * The speed 0..100 as text, "50" by default.
	 */
	public String getVoiceSpeed() {
		return String.valueOf(prefs.getInt(KEY_VOICE_SPEED, 50));
	}

	public void setVoiceSpeed(int speed) {
		// No clamping: the 0..100 range holds only if callers keep it.
		prefs.edit().putInt(KEY_VOICE_SPEED, speed).apply();
	}

	public boolean hasShownEditTip() {
		return prefs.getBoolean(KEY_EDIT_TIP_SHOWN, false);
	}

	public void markEditTipShown() {
		prefs.edit().putBoolean(KEY_EDIT_TIP_SHOWN, true).apply();
	}

	public boolean isShowNextTip() {
		// Defaults to true, so the tip shows until it is switched off.
		return prefs.getBoolean(KEY_SHOW_NEXT_TIP, true);
	}

	public void setShowNextTip(boolean show) {
		prefs.edit().putBoolean(KEY_SHOW_NEXT_TIP, show).apply();
	}

	public boolean isBackgroundMusic() {
		// Music is on unless it was turned off.
		return prefs.getBoolean(KEY_BACKGROUND_MUSIC, true);
	}

	public void setBackgroundMusic(boolean enabled) {
		prefs.edit().putBoolean(KEY_BACKGROUND_MUSIC, enabled).apply();
	}

	public float getBackgroundMusicVolume() {
		return prefs.getFloat(KEY_BACKGROUND_MUSIC_VOLUME, 0.5f);
	}

	public void setBackgroundMusicVolume(float volume) {
		prefs.edit().putFloat(KEY_BACKGROUND_MUSIC_VOLUME, volume).apply();
	}

	/**
	 * Alias of getBackgroundMusicVolume: same key, same 0.5 default.
	 */
	public float getBgmVolume() {
		return getBackgroundMusicVolume();
	}

	public void setBgmVolume(float volume) {
		setBackgroundMusicVolume(volume);
	}

	/**
	 * "" stands for the built-in music.
	 */
	public String getBackgroundMusicName() {
		return prefs.getString(KEY_BACKGROUND_MUSIC_NAME, "");
	}

	public void setBackgroundMusicName(String name) {
		prefs.edit().putString(KEY_BACKGROUND_MUSIC_NAME, name).apply();
	}

	public int getBackgroundMusicVersion() {
		// 0 means no music version stored yet.
		return prefs.getInt(KEY_BACKGROUND_MUSIC_VERSION, 0);
	}

	public void setBackgroundMusicVersion(int version) {
		prefs.edit().putInt(KEY_BACKGROUND_MUSIC_VERSION, version).apply();
	}

	public float getTtsVolume() {
		// Separate key from the music volume, with a lower default of 0.1.
		return prefs.getFloat(KEY_TTS_VOLUME, 0.1f);
	}

	public void setTtsVolume(float volume) {
		prefs.edit().putFloat(KEY_TTS_VOLUME, volume).apply();
	}

	public int getSampleListVersion() {
		// Only read here; stays 0 until a value is stored under this key.
		return prefs.getInt(KEY_SAMPLE_LIST_VERSION, 0);
	}
}
