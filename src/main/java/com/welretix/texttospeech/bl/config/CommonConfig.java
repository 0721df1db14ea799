/*
 * Builds the app's storage paths: each getter joins the root folder under external storage, a
 * subfolder name and a trailing separator, so callers append file names directly. The subfolder
 * names are mutable statics read on every call. Only initRootPath and getVoiceFilePath create
 * folders.
 */
package com.welretix.texttospeech.bl.config;

import com.welretix.util.Md5Utils;
import com.welretix.util.SdCardHelper;
import com.welretix.util.log.LogUtil;

import java.io.File;

public class CommonConfig {

	public final static char SEPARATOR = File.separatorChar;

	public static String SAMPLES_DIR = "samples";

	public static String VOICE_DATA_DIR = "voicedata";

	public static String CONF_DIR = "conf";

	public static String LOG_DIR = "log";

	public static String MUSIC_DIR = "music";
	
	public static String TMP_DIR = "tmp";

	private static final String ROOT_DIR_DEFAULT = SdCardHelper
			.getExternalStoragePath() + SEPARATOR + "ggjmly";

	private static String rootPath = ROOT_DIR_DEFAULT;

	/**
	 * Creates the root folder when it is missing; a failed mkdirs is only logged, so later writes
	 * under it can still fail.
	 */
	public static void initRootPath() {
		File file = new File(rootPath);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				LogUtil.debug("CommonConfig", "initRootPath fail！");
			}
		}
	}

	public static String getSamplesPath() {

		return rootPath + SEPARATOR + SAMPLES_DIR + SEPARATOR;

	}

	public static String getLogPath() {

		return rootPath + SEPARATOR + LOG_DIR + SEPARATOR;

	}

	public static String getVoiceDataPath() {

		return rootPath + SEPARATOR + VOICE_DATA_DIR + SEPARATOR;

	}

	public static String getConfPath() {

		return rootPath + SEPARATOR + CONF_DIR + SEPARATOR;

	}

	public static String getSamplePlistPath() {

		return rootPath + SEPARATOR + CONF_DIR + SEPARATOR + "sample.plist";

	}

	public static String getMusicPath() {

		return rootPath + SEPARATOR + MUSIC_DIR + SEPARATOR;

	}
	
	public static String getTmpPath() {
		
		return rootPath + SEPARATOR + TMP_DIR + SEPARATOR;
		
	}
	
	/**
	 * Names the file by the MD5 of the text, so identical text always maps to the same path. The
	 * samples folder is created first, and the mkdirs result is ignored.
	 */
	public static String getVoiceFilePath(String text) {

		String dir = getSamplesPath();

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}

		String fileName = Md5Utils.md5(text);

		return dir + fileName;

	}

}
