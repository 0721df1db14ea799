/*
 * Stores the background-music volume switch state on the settings activity, clears its mixed flag
 * so an earlier mix counts as stale, and resets the play state.
 */
package com.welretix.texttospeech.ui.tts;

import android.widget.CompoundButton;

class BgmVolumeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    BgmVolumeSwitchListener(TTsSettingsActivity activity) {
        this.activity = activity;
    }

    final TTsSettingsActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.bgmVolOn = isChecked;
        activity.mixed = false;
        activity.setPlayState(2);
    }
}
