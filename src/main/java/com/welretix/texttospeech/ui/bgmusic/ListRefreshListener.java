package com.welretix.texttospeech.ui.bgmusic;

import com.welretix.texttospeech.base.ui.CommonTipsDialog;

class ListRefreshListener implements CommonTipsDialog.TipsCallback {
    final LocalMusicFragment fragment;

    ListRefreshListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Confirm and cancel both start the mix writer, so closing the dialog either way starts the
     * mix.
     */
    @Override
    public void onConfirm() {
        fragment.mixWriter.start();
    }

    @Override
    public void onCancel() {
        fragment.mixWriter.start();
    }
}
