/*
 * Saves the check-next checkbox on each change. A ticked box stores false for the show-next-tip
 * setting and an unticked one stores true, so the setting is always the inverse of the box.
 */
package com.welretix.texttospeech.base.ui;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.welretix.texttospeech.settings.SettingsStore;

class NextCheckChangeListener implements OnCheckedChangeListener {
	private final Context context;

	NextCheckChangeListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			SettingsStore.getInstance(context).setShowNextTip(
					false);
		} else {
			SettingsStore.getInstance(context).setShowNextTip(
					true);
		}
	}
}
