/*
 * Pushes a synthesis percentage, out of 100, to TTSActivity's loading dialog; it does nothing once
 * that dialog reference is null.
 */
package com.welretix.texttospeech.ui.tts;

class ProgressUpdateTask implements Runnable {
    ProgressUpdateTask(TTSActivity activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }
    final TTSActivity activity;
    private final int percent;

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.updateProgress(100, percent);
        }
    }
}
