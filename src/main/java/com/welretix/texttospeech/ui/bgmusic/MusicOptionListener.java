/*
 * Acts on the choice made in an item's option dialog. Choice 0 plays the item's local file through
 * the fragment. Choice 1 spends item.score coins and hands off to PurchaseSuccessCallback when the
 * purchase succeeds. Any other code does nothing.
 */
package com.welretix.texttospeech.ui.bgmusic;

import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.bl.purchase.CoinManager;

class MusicOptionListener implements DialogHelper.ChoiceCallback {
    final LocalMusicFragment fragment;
    private final DownloadTask item;

    MusicOptionListener(LocalMusicFragment fragment, DownloadTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onChoice(int code) {
        switch (code) {
            case 0:
                fragment.playMusic(item.localPath);

                break;

            case 1:
                CoinManager.getInstance(fragment.getActivity()).purchase(item.score, new
                        PurchaseSuccessCallback(this, item));
                break;
        }
    }
}
