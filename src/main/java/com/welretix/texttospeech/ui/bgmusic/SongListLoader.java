/*
 * Background task that starts the online song fetch. It creates the fragment's BgMusicManager on
 * first use, then asks it to fetch with a MusicListCallback that posts the result to the given
 * handler.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.os.AsyncTask;
import android.os.Handler;

import com.welretix.texttospeech.bl.api.BgMusicManager;

class SongListLoader extends AsyncTask {
    final OnlineMusicFragment fragment;
    private final Handler handler;

    @Override
    protected String doInBackground(Object[] args) {
        return loadMusicList();
    }

    SongListLoader(OnlineMusicFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    protected String loadMusicList(Void... params) {
        if (fragment.musicRepository == null) {
            fragment.musicRepository = new BgMusicManager();
        }

        fragment.musicRepository.fetchBgMusic(false, new MusicListCallback(this, handler), fragment.getActivity());

        // Returns null because the result arrives through the handler, not through the task's
        // return value.
        return null;
    }
}
