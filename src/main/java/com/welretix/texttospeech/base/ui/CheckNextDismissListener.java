/*
 * Closes the given dialog on click; DialogHelper attaches it to the check-next dialog's button,
 * whose checkbox has already saved its state.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CheckNextDismissListener implements OnClickListener {
	private final AlertDialog dialog;
	
	CheckNextDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
