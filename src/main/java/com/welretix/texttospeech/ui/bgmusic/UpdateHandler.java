/*
 * Handler that reloads the fragment's local music list on message 0; other codes reach only the
 * base Handler's handleMessage.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final LocalMusicFragment fragment;

    UpdateHandler(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 0:
                fragment.loadMusicList();
                break;
        }

        super.handleMessage(msg);
    }
}
