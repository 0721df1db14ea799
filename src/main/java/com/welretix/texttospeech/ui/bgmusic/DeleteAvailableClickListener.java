/*
 * Delete-button handler for an available row; it passes the item to onItemDelete with type 0 and
 * its row position, which equals its index in the available list because that section comes first.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class DeleteAvailableClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final DownloadTask item;
    private final int position;

    DeleteAvailableClickListener(MusicListAdapter adapter, DownloadTask item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemDelete(item, 0, position);
    }
}
