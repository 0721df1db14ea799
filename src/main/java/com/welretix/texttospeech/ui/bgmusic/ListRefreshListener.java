package com.welretix.texttospeech.ui.bgmusic;

import com.welretix.texttospeech.base.ui.CommonTipsDialog;

class ListRefreshListener implements CommonTipsDialog.TipsCallback {
    final LocalMusicFragment fragment;

    ListRefreshListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Confirm and cancel both start the download runner, so closing the dialog either way resumes
     * downloads.
     */
    @Override
    public void onConfirm() {
        fragment.downloadTaskRunner.start();
    }

    @Override
    public void onCancel() {
        fragment.downloadTaskRunner.start();
    }
}
