/*
 * Runs on the UI thread when the background-music mix fails: it dismisses the settings screen's
 * progress dialog and shows a short failure toast.
 */
package com.welretix.texttospeech.ui.tts;

import android.widget.Toast;

import com.welretix.texttospeech.MyApplication;

class BackgroundMusicErrorTask implements Runnable {
    BackgroundMusicErrorTask(SettingsCallbackListener listener) {
        this.listener = listener;
    }
    final SettingsCallbackListener listener;

    @Override
    public void run() {
        listener.activity.dialog.dismiss();
        Toast.makeText(MyApplication.getInstance(), "背景音添加失败", Toast.LENGTH_SHORT).show();
    }
}
