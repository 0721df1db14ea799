/*
 * Delete-button handler for an activated row; it passes the item to the listener's onItemDelete
 * with type 1 and the item's index in the activated list.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class DeleteActivatedClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final DownloadTask item;
    private final int index;

    DeleteActivatedClickListener(MusicListAdapter adapter, DownloadTask item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemDelete(item, 1, index);
    }
}
