/*
 * Click handler for a row in the available section: it stores the row as the adapter's selected
 * position, reports the item with type 0, then redraws the list so the selection marker moves.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.download.DownloadTask;

class AvailableItemClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final int position;
    private final DownloadTask item;

    AvailableItemClickListener(MusicListAdapter adapter, int position, DownloadTask item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
        {
            adapter.selectedPosition = position;
            // The row position doubles as the list index here because the available section starts
            // at row 0.
            adapter.listener.onItemClick(item, 0, position);

            adapter.notifyDataSetChanged();
        }
    }
}
