/*
 * Later button of the offer dialog: it only closes the dialog, so a later checkForUpdate offers
 * the update again.
 */
package com.welretix.texttospeech.base.update;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final AppUpdater owner;
	
	LaterClickListener(AppUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
