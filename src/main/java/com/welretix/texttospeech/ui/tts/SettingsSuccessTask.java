/*
 * Runs after the background-music mix finishes and dismisses the progress dialog. If pendingNext
 * is set, it records the music name and saves. Otherwise it marks the mix current, recomputes the
 * duration and plays the mixed file.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.util.audio.AudioTimeUtil;

import java.io.File;

class SettingsSuccessTask implements Runnable {
    SettingsSuccessTask(SettingsCallbackListener listener) {
        this.listener = listener;
    }

    final SettingsCallbackListener listener;

    @Override
    public void run() {
        listener.activity.dialog.dismiss();

        if (listener.activity.pendingNext) {
            listener.activity.ttsData.bgMusicName = listener.activity.bgmData == null ? null : listener.activity.bgmData.name;
            listener.activity.saveAndFinish();
        } else {
            listener.activity.mixed = true;
            // The duration comes from the mixed file's byte length, read as 16-bit, 16 kHz PCM.
            listener.activity.ttsData.duration = AudioTimeUtil.calculateDuration(new File(listener.activity.ttsData.mixPcmFileName).length(), 16, 16000);

            listener.activity.startPlay(listener.activity.ttsData.mixPcmFileName);
        }
    }
}
