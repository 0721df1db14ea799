/*
 * Runs download events on the looper of the thread that created the AppUpdater: message 1 copies
 * owner.progress into the bar, message 2 calls installApk.
 */
package com.welretix.texttospeech.base.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final AppUpdater owner;
	
	UpdateHandler(AppUpdater owner) {
		this.owner = owner;
	}
	
	// 1: download progress changed, 2: download finished
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			owner.installApk();
			break;
		}
	}
}
