package com.welretix.texttospeech.ui.bgmusic;

class MusicSuccessRunnable implements Runnable {
    final BackgroundMusicCallback parent;

    MusicSuccessRunnable(BackgroundMusicCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Closes the progress panel first, then plays the written file at ttsData.mixPcmFileName.
        parent.fragment.mixPanel.dismiss();
        parent.fragment.playMusic(parent.fragment.ttsData.mixPcmFileName);
    }
}
