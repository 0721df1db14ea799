/*
 * Bridges the background-music fetch callback to a Handler. A loaded category list is sent as
 * message 0 with the groups as its object, and an error is sent as message 1 that carries only the
 * error text.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicCallback;
import com.welretix.texttospeech.bl.api.BgMusicManager.BgMusicCategory;

import java.util.ArrayList;

class MusicListCallback implements BgMusicCallback {
    final SongListLoader task;
    private final Handler handler;

    MusicListCallback(SongListLoader task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void onLoaded(ArrayList<BgMusicCategory> groups) {
        Message message = new Message();
        // Codes 0 and 1 match the cases SongListCallback handles, so changing one side means
        // changing the other.
        message.what = 0;
        message.obj = groups;
        handler.sendMessage(message);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // errCode is dropped; only errMsg reaches the handler.
        Message message = new Message();
        message.what = 1;
        message.obj = errMsg;
        handler.sendMessage(message);
    }
}
