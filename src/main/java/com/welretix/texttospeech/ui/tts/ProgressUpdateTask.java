package com.welretix.texttospeech.ui.tts;

class ProgressUpdateTask implements Runnable {
    ProgressUpdateTask(TTSActivity activity, int result) {
        this.activity = activity;
        this.current = result;
    }
    final TTSActivity activity;
    private final int current;

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            // Progress is shown against a fixed maximum of 100; updates are dropped when no
            // loading dialog exists.
            activity.loadingDialog.updateProgress(100, current);
        }
    }
}
