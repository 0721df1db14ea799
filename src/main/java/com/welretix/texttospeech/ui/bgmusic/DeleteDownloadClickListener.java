/*
 * Delete-button handler for a row in the downloaded section; it passes the item to onItemDelete
 * with type 2 and its index in the downloaded list, whatever the item's download status.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class DeleteDownloadClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final DownloadTask item;
    private final int index;

    DeleteDownloadClickListener(MusicListAdapter adapter, DownloadTask item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemDelete(item, 2, index);
    }
}
