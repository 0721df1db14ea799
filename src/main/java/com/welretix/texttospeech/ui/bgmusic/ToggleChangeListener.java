/*
 * Switch handler that turns the fragment's background music on when checked and off when
 * unchecked, by calling enableBgm or disableBgm.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.widget.CompoundButton;

class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LocalMusicFragment fragment;

    ToggleChangeListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.enableBgm();
        }
        else {
            fragment.disableBgm();
        }
    }
}
