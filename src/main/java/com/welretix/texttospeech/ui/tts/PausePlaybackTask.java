/*
 * Resets TTSActivity's play controls to the paused look on the UI thread. It stops the play
 * animation, shows the static voice icon and the play label, then invalidates the drawable and
 * both views so they redraw.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.util.log.LogUtil;
import com.my.ggjmly.R;

class PausePlaybackTask implements Runnable {
    PausePlaybackTask(TTSActivity activity) {
        this.activity = activity;
    }

    final TTSActivity activity;

    @Override
    public void run() {
        LogUtil.debug("TTSActivity", "onSynthesizePause");
        if (activity.playAnimation != null) {
            activity.playAnimation.stop();
        }
        activity.playAnimView.setImageResource(R.drawable.voice2);
        activity.playButton.setText(R.string.click_play);
        activity.playAnimation.invalidateDrawable(activity.playAnimation);
        activity.playAnimView.invalidate();
        activity.playButton.invalidate();
    }
}
