/*
 * Empty TipsCallback that CommonTipsDialog uses when given a null callback; confirm and cancel
 * events are ignored.
 */
package com.welretix.texttospeech.base.ui;

class NoOpTipsCallback implements CommonTipsDialog.TipsCallback {
	final CommonTipsDialog owner;
	
	NoOpTipsCallback(CommonTipsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onConfirm() {
		
	}

	@Override
	public void onCancel() {
		
	}
}
