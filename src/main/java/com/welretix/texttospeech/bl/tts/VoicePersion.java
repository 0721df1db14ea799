package com.welretix.texttospeech.bl.tts;

/**
 * One voice: mName is the speaker id the engine speaks with, mShow the name shown to the user.
 */
public class VoicePersion {

	public String mName;
	public String mLanguage;
	public String mShow;
	/**
	 * Also true for a purchasable voice once it is bought, since purchaseVoicePersion sets it.
	 */
	public boolean mIsFree;

	public VoicePersion(String name, String show, String language, boolean isFree) {
		mName = name;
		mShow = show;
		mLanguage = language;
		mIsFree = isFree;
	}
}
