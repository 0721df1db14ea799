/*
 * Cancel button of the progress dialog: closes it and sets cancelled, which stops the download
 * loop after the current chunk.
 */
package com.welretix.texttospeech.base.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final AppUpdater owner;
	
	CancelDownloadListener(AppUpdater owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.cancelled = true;
	}
}
