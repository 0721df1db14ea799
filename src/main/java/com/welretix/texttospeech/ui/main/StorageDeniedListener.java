/*
 * When the user confirms the dialog shown after storage permission is refused, this ends the whole
 * process with System.exit(0); cancelling does nothing.
 */
package com.welretix.texttospeech.ui.main;

import com.welretix.texttospeech.base.ui.CommonTipsDialog;

class StorageDeniedListener implements CommonTipsDialog.TipsCallback {
	final HomeActivity activity;

	StorageDeniedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		System.exit(0);
	}

	@Override
	public void onCancel() {
	}

}
