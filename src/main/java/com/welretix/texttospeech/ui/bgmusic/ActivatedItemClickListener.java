/*
 * Click handler for a row in the activated section of the music list: it records the row as
 * selected, then reports the item to the adapter's listener with type 1.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class ActivatedItemClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final int position;
    private final DownloadTask item;
    /**
     * index is the item's place in activatedList, while position is its row in the whole adapter.
     */
    private final int index;

    ActivatedItemClickListener(MusicListAdapter adapter, int position, DownloadTask item, int index) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing and the selection stays as it was.
        if (adapter.listener != null)
        {
            adapter.selectedPosition = position;
            adapter.listener.onItemClick(item, 1, index);
        }
    }
}
