/*
 * Closes the export dialog by finishing the activity it was built with when the cancel view is
 * clicked.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ExportPlatformActivity activity;

	CancelClickListener(ExportPlatformActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
