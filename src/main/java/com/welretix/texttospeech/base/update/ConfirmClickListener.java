/*
 * Update button of the offer dialog: closes it, then shows the progress dialog, which also starts
 * the download.
 */
package com.welretix.texttospeech.base.update;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final AppUpdater owner;
	
	ConfirmClickListener(AppUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.showProgressDialog();
	}
}
