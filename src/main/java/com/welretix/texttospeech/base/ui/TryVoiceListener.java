/*
 * Handles the purchase dialog's try button. It stores voiceName as the selected voice in
 * SettingsStore and closes the dialog, with no purchase and no callback to the caller.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.welretix.texttospeech.settings.SettingsStore;

class TryVoiceListener implements OnClickListener {
	private final Context context;
	private final String voiceName;
	private final AlertDialog dialog;

	TryVoiceListener(Context context, String voiceName, AlertDialog dialog) {
		this.context = context;
		this.voiceName = voiceName;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		SettingsStore
		.getInstance(context).setVoicePersionName(voiceName);
		
		dialog.dismiss();
	}
}
