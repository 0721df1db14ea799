/*
 * Handler for the second button of the three-button dialog. It dismisses the dialog first and then
 * reports choice 1, so the callback runs once the dialog is closing.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.welretix.texttospeech.base.ui.DialogHelper.ChoiceCallback;

class SecondButtonListener implements OnClickListener {
	private final AlertDialog dialog;
	private final ChoiceCallback callback;

	SecondButtonListener(AlertDialog dialog, ChoiceCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		callback.onChoice(1);
	}
}
