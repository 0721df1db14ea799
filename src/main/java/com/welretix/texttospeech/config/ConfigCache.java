package com.welretix.texttospeech.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welretix.texttospeech.bl.api.UserInfoApi;
import com.welretix.util.NumberParser;
import com.welretix.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's app configuration (the GrayControl answer), kept in SharedPreferences under the
 * keys the server sends. Every getter has a default that works offline.
 */
public class ConfigCache implements UserInfoApi.UserInfoListener {
	private static final String TAG = "ConfigCache";
	private static final String PREFS_NAME = "config_cache";

	private static final String KEY_MUSIC_SAMPLE_TYPE = "musicsampletype";
	private static final String KEY_ONLINE_MUSIC_COUNT = "onlinemusiccount";
	private static final String KEY_NEW_VERSION_CODE = "newversioncode";
	private static final String KEY_NEW_VERSION_DESC = "newversiondesc";
	private static final String KEY_NEW_VERSION_URL = "newversionurl";
	private static final String KEY_MUSIC_SAMPLE_VERSION = "musicsampleversion";
	private static final String KEY_MUSIC_SAMPLE_URL = "musicsampleurl";

	private static ConfigCache instance;

	private final Context context;
	private final SharedPreferences prefs;

	private ConfigCache(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A new instance is made only when the application context changes (a new application).
	 */
	public static synchronized ConfigCache getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ConfigCache(app);
		}
		return instance;
	}

	/**
	 * Asks the server for the configuration; the answer arrives on a worker thread.
	 */
	public void refresh() {
		new UserInfoApi(context).loadUserInfo(this);
	}

	/**
	 * Stores every key of the answer.
	 */
	@Override
	public void onLoaded(HashMap<String, String> props) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> entry : props.entrySet()) {
			// Every key is stored as the server sends it, so unknown keys are kept too. A key
			// missing from the answer keeps its old value.
			editor.putString(entry.getKey(), entry.getValue());
		}
		// apply updates the in-memory values at once and writes the file in the background, so a
		// getter called right after sees the new values.
		editor.apply();
	}

	/**
	 * The values stored before stay in use.
	 */
	@Override
	public void onError(String errorMsg) {
		LogUtil.warn(TAG, "refresh failed: " + errorMsg);
	}

	public int getMusicSampleType() {
		return getInt(KEY_MUSIC_SAMPLE_TYPE);
	}

	public int getOnlineMusicCount() {
		return getInt(KEY_ONLINE_MUSIC_COUNT);
	}

	/**
	 * Always a number as text: "0" when nothing numeric is stored.
	 */
	public String getNewVersionCode() {
		String code = prefs.getString(KEY_NEW_VERSION_CODE, "0");
		try {
			// The parse only checks the text, and the text itself is returned, so "007" stays
			// "007".
			Integer.parseInt(code);
			return code;
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	public String getNewVersionDesc() {
		return prefs.getString(KEY_NEW_VERSION_DESC, "");
	}

	public String getNewVersionUrl() {
		return prefs.getString(KEY_NEW_VERSION_URL, "");
	}

	public int getMusicSampleVersion() {
		return getInt(KEY_MUSIC_SAMPLE_VERSION);
	}

	public String getMusicSampleUrl() {
		return prefs.getString(KEY_MUSIC_SAMPLE_URL, "");
	}

	private int getInt(String key) {
		// The server's values are stored as strings, so even numbers are read with getString. A
		// missing key reads as "0".
		return NumberParser.parseIntOrDefault(prefs.getString(key, "0"), 0);
	}
}
