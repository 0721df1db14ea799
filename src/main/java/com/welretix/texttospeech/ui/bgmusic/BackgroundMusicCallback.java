package com.welretix.texttospeech.ui.bgmusic;

import android.app.Activity;

import com.welretix.util.audio.AudioWriterThread;

/**
 * Moves the result onto the UI thread, because the dismiss, toast and playback that follow touch
 * views; a fragment already detached from its activity gets nothing.
 */
class BackgroundMusicCallback implements AudioWriterThread.ProgressCallback {
    final LocalMusicFragment fragment;

    BackgroundMusicCallback(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MusicSuccessRunnable(this));
        }
    }

    @Override
    public void onFailure() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MusicAddFailedRunnable(this));
        }
    }
}
