package com.welretix.texttospeech.ui.bgmusic;

import com.welretix.util.audio.AudioWriterThread;

/**
 * Moves the result onto the UI thread, because the dismiss, toast and playback that follow touch
 * views.
 */
class BackgroundMusicCallback implements AudioWriterThread.ProgressCallback {
    final LocalMusicFragment fragment;

    BackgroundMusicCallback(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.getActivity().runOnUiThread(new MusicSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        fragment.getActivity().runOnUiThread(new MusicAddFailedRunnable(this));
    }
}
