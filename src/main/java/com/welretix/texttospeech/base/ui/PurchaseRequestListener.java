/*
 * Second link of the purchase chain. After CoinManager reports a completed purchase, it asks
 * VoicePersionManage to purchase voiceName. It passes along a PurchaseResultListener that forwards
 * success to the caller's callback.
 */
package com.welretix.texttospeech.base.ui;

import android.content.Context;

import com.welretix.texttospeech.base.ui.DialogHelper.PurchaseCallback;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;

class PurchaseRequestListener implements com.welretix.texttospeech.bl.purchase.PurchaseCallback {
	final PurchaseClickListener owner;
	private final Context context;
	private final String voiceName;
	private final PurchaseCallback callback;

	PurchaseRequestListener(PurchaseClickListener owner,
			Context context, String voiceName, PurchaseCallback callback) {
		this.owner = owner;
		this.context = context;
		this.voiceName = voiceName;
		this.callback = callback;
	}
	
	@Override
	public void onPurchased() {
		VoicePersionManage.instance(
				context).purchaseVoicePersion(voiceName,
				new PurchaseResultListener(this, callback));
	}
}
