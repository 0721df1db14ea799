/*
 * Gives press feedback on CommonTipsDialog's buttons, but only while the left button is visible.
 * Touch down swaps the left divider for its pressed image and touch up swaps it back. It returns
 * false so the click still fires.
 */
package com.welretix.texttospeech.base.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PressFeedbackTouchListener implements OnTouchListener {
	final CommonTipsDialog owner;
	
	PressFeedbackTouchListener(CommonTipsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.leftButton.getVisibility() == View.VISIBLE) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				owner.leftLine.setVisibility(View.GONE);
				owner.leftLineClick.setVisibility(View.VISIBLE);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				owner.leftLine.setVisibility(View.VISIBLE);
				owner.leftLineClick.setVisibility(View.GONE);
			}
		}
		return false;
	}
}
