/*
 * Keeps the purchase state in an encrypted JSON file in the conf folder, named from a hash of
 * device identifiers. The single instance loads the file once when it is built. Each setter
 * changes memory and rewrites the whole file, and the getters read memory only. Any read, decrypt
 * or parse failure leaves zero coins and no purchases.
 */
package com.welretix.texttospeech.bl.storage;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.text.StringUtils;
import com.welretix.util.CryptoUtils;
import com.welretix.util.log.LogUtil;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PurchaseStore {

	private static PurchaseStore instance = null;

	private PurchaseState settings = new PurchaseState();

	/**
	 * Only the first call builds the store, and the constructor does not use the context.
	 */
	public static synchronized PurchaseStore getInstance(Context context) {

		if (instance == null) {
			instance = new PurchaseStore(context);
		}
		return instance;

	}

	public PurchaseStore(Context context) {
		loadSettings();
	}

	private void loadSettings() {

		settings.voicePurchaseBit = 0;
		settings.localCoinCount = 0;
		settings.isDelAd = false;
		settings.isSharedWeibo = false;

		File file = new File(getSettingsPath());
		if (!file.exists()) {
			return;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			// The whole file is read into one buffer sized by available() before it is decrypted
			// with the same key string that saveSettings uses.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);

			String jsonStr = new String(CryptoUtils.decrypt(buffer,
					"YOUR_KEY".getBytes()));
			JSONObject jsonObject = JSONObject.parseObject(jsonStr);
			// The parsed state replaces the zeroed defaults, so keys missing from the file stay
			// zero or false.
			settings = new PurchaseState(jsonObject);

			inputStream.close();
		} catch (Exception e) {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			e.printStackTrace();
		}

	}

	// File name derived from the device id and the Android id
	private static String getDeviceKey() {
		// Android id is read before the device id, so if the telephony lookup throws, only the
		// device id is reset and any Android id already read is kept.
		String phoneNumber = "";
		String androidId = "";
		try {

			TelephonyManager tm = (TelephonyManager) MyApplication
					.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);

			androidId = Settings.Secure.getString(MyApplication.getInstance()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			phoneNumber = tm.getDeviceId();

		} catch (Exception e) {
			e.printStackTrace();
			phoneNumber = "";
		}

		// When both ids are empty the file is named default. Otherwise its name is the MD5 file
		// name of the two ids joined.
		if (StringUtils.isEmpty((CharSequence) phoneNumber) && StringUtils.isEmpty((CharSequence) androidId)) {
			return "default";
		}
		MD5FileNameGenerator md5Generator = new MD5FileNameGenerator();
		return md5Generator.generate(phoneNumber + androidId);
	}

	private static String getSettingsPath() {
		String dbPathName = CommonConfig.getConfPath() + getDeviceKey();
		LogUtil.warn("KeychainManage", "getDbPathName: " + dbPathName);
		return dbPathName;
	}

	/**
	 * Writes every field, deletes any old file, then writes the encrypted bytes. IO and JSON
	 * errors are only printed, so a failed save leaves the new values in memory alone.
	 */
	private void saveSettings() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("voicePurchaseBit", settings.voicePurchaseBit);
			jsonObject.put("isDelAd", settings.isDelAd);
			jsonObject.put("localCoinCount", settings.localCoinCount);
			jsonObject.put("isSharedWeibo", settings.isSharedWeibo);

			String jsonStr = jsonObject.toString();

			File fileFolder = new File(getSettingsPath());
			if (fileFolder.exists()) {
				fileFolder.delete();
			}

			FileOutputStream outputStream = new FileOutputStream(fileFolder);
			outputStream.write(CryptoUtils.encrypt(jsonStr.getBytes(),
					"YOUR_KEY".getBytes()));
			outputStream.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public int getLocalCoins() {
		return settings.localCoinCount;
	}

	public void setLocalCoins(int localCoinCount) {
		settings.localCoinCount = localCoinCount;
		saveSettings();
	}

	public void setPurchaseBit(int purchaseBit) {
		settings.voicePurchaseBit = purchaseBit;
		saveSettings();
	}
	
	public int getPurchaseBit() {
		return settings.voicePurchaseBit;
	}

}
