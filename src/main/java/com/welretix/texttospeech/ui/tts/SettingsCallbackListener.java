/*
 * Receives completion callbacks from an AudioWriterThread and forwards each one to
 * TTsSettingsActivity's UI thread: success runs SettingsSuccessTask, failure runs
 * BackgroundMusicErrorTask.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.util.audio.AudioWriterThread;

class SettingsCallbackListener implements AudioWriterThread.ProgressCallback {
    SettingsCallbackListener(TTsSettingsActivity activity) {
        this.activity = activity;
    }

    final TTsSettingsActivity activity;

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new SettingsSuccessTask(this));
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new BackgroundMusicErrorTask(this));
    }
}
