/*
 * Click handler for a song row in the online list; it passes the row's item to the
 * SongListAdapter's listener and ignores the click when no listener is set.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.view.View;

import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicItem;

class OnlineItemClickListener implements View.OnClickListener {
    final SongListAdapter adapter;
    private final BgMusicItem item;

    OnlineItemClickListener(SongListAdapter adapter, BgMusicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(item);
        }
    }
}
