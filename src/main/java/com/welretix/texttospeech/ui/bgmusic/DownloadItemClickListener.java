/*
 * Click handler for a downloaded-section row; it reports the item with type 2 and its index in
 * that list.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class DownloadItemClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final DownloadTask item;
    private final int index;

    DownloadItemClickListener(MusicListAdapter adapter, DownloadTask item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
        {
            // Unlike the available and activated handlers, it leaves selectedPosition alone, so
            // the selection marker does not move.
            adapter.listener.onItemClick(item, 2, index);
        }
    }
}
