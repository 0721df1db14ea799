/*
 * Runs after the coins for a song are spent. It marks the item free, records its id in the user
 * info, refreshes pay info and starts the download manager. It then reloads the local list, logs
 * an analytics event with the song name and stops any audio that is playing.
 */
package com.welretix.texttospeech.ui.bgmusic;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.config.AnalyticsHelper;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.purchase.PurchaseCallback;
import com.welretix.texttospeech.bl.storage.UserInfo;

class PurchaseSuccessCallback implements PurchaseCallback {
    final MusicOptionListener parent;
    private final DownloadTask item;

    PurchaseSuccessCallback(MusicOptionListener parent, DownloadTask item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onPurchased() {
        // With a score of 0, the item now shows a price of 0 coins.
        item.score = 0;

        UserInfo.getInstance(parent.fragment.getActivity()).addMusicId(item.id);
        PayInfoManager.getInstance(parent.fragment.getActivity()).updatePayInfo();

        DownloadManager.getInstance(MyApplication.getInstance()).start();

        parent.fragment.loadMusicList();

        AnalyticsHelper.logEvent(parent.fragment.getActivity(), "Music_Coin_Consume", item.name);

        if (parent.fragment.audioPlayer != null) {
            parent.fragment.audioPlayer.stop();
        }
    }
}
