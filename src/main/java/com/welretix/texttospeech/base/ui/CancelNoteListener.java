/*
 * Closes the given dialog on click without saving anything; DialogHelper attaches it to the note
 * dialog's cancel button.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelNoteListener implements OnClickListener {
	private final AlertDialog dialog;

	CancelNoteListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
