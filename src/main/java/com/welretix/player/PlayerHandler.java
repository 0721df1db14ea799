/*
 * Runs AudioPlayer's delayed MSG_FINISH message on the handler's thread and forwards it to
 * onPlaybackFinished so that completion is reported there.
 */
package com.welretix.player;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final AudioPlayer player;

    PlayerHandler(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message message) {
        if ( message.what == AudioPlayer.MSG_FINISH ) {
            this.player.onPlaybackFinished();
        }
    }
}
