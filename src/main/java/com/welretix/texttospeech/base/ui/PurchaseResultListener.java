/*
 * Last link of the purchase chain. When VoicePersionManage reports success, it hands the caller's
 * PurchaseCallback the voice name that VoicePersionManage supplied.
 */
package com.welretix.texttospeech.base.ui;

import com.welretix.texttospeech.base.ui.DialogHelper.PurchaseCallback;
import com.welretix.texttospeech.bl.tts.VoicePersionManage.VoicePersionManageListener;

class PurchaseResultListener implements VoicePersionManageListener {
	final PurchaseRequestListener owner;
	private final PurchaseCallback callback;

	PurchaseResultListener(PurchaseRequestListener owner, PurchaseCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onPurcaseSuccess(String voicePersion) {
		callback.onPurchased(voicePersion);
	}
}
