/*
 * Reacts to the background-music duration switch. It stores the checked state on the settings
 * activity and clears the mixed flag, so an earlier mix counts as out of date. It then resets the
 * play state and hides the duration row, tip and divider while checked, or shows them while
 * unchecked.
 */
package com.welretix.texttospeech.ui.tts;

import android.view.View;
import android.widget.CompoundButton;

class BgmDurationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    BgmDurationSwitchListener(TTsSettingsActivity activity) {
        this.activity = activity;
    }

    final TTsSettingsActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.bgmDurOff = isChecked;
        activity.mixed = false;
        activity.setPlayState(2);
        if (!isChecked) {
            activity.bgmDur.setVisibility(View.VISIBLE);
            activity.bgmContinueTip.setVisibility(View.VISIBLE);
            activity.bgmDurDivider.setVisibility(View.VISIBLE);
        } else {
            activity.bgmDur.setVisibility(View.GONE);
            activity.bgmContinueTip.setVisibility(View.GONE);
            activity.bgmDurDivider.setVisibility(View.GONE);
        }
    }
}
