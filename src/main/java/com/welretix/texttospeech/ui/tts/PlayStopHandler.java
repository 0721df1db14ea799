/*
 * Handler that restores TTSActivity's play controls to the stopped look whenever it handles a
 * message, with the same steps as PausePlaybackTask. The message's contents are ignored, so any
 * message triggers it.
 */
package com.welretix.texttospeech.ui.tts;

import android.os.Handler;
import android.os.Message;

import com.my.ggjmly.R;

class PlayStopHandler extends Handler {
    PlayStopHandler(TTSActivity activity) {
        this.activity = activity;
    }

    final TTSActivity activity;

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.playAnimation != null) {
            this.activity.playAnimation.stop();
        }
        this.activity.playAnimView.setImageResource(R.drawable.voice2);
        this.activity.playButton.setText(R.string.click_play);
        this.activity.playAnimation.invalidateDrawable(this.activity.playAnimation);
        this.activity.playAnimView.invalidate();
        this.activity.playButton.invalidate();
    }

}
