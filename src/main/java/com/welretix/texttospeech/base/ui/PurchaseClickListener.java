/*
 * Handles the purchase dialog's buy button. It asks CoinManager to purchase 60 and passes a
 * PurchaseRequestListener that carries the voice name and the caller's callback onward.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.welretix.texttospeech.base.ui.DialogHelper.PurchaseCallback;
import com.welretix.texttospeech.bl.purchase.CoinManager;

class PurchaseClickListener implements OnClickListener {
	private final Context context;
	private final AlertDialog dialog;
	private final String voiceName;
	private final PurchaseCallback callback;

	PurchaseClickListener(Context context, AlertDialog dialog,
			String voiceName, PurchaseCallback callback) {
		this.context = context;
		this.dialog = dialog;
		this.voiceName = voiceName;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		CoinManager.getInstance(context).purchase(
				60, new PurchaseRequestListener(this,
						context, voiceName, callback));
		// The dialog closes whatever the purchase outcome; the result is reported only through the
		// listener chain.
		dialog.dismiss();
	}
}
