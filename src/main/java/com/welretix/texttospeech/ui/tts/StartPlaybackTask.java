/*
 * Switches TTSActivity's play controls to the playing look on the UI thread. It starts the
 * animation, shows its view, hides the progress wheel, and sets the pause label and button
 * background.
 */
package com.welretix.texttospeech.ui.tts;

import android.view.View;

import com.my.ggjmly.R;

class StartPlaybackTask implements Runnable {
    StartPlaybackTask(TTSActivity activity) {
        this.activity = activity;
    }

    final TTSActivity activity;

    @Override
    public void run() {
        // Proceeds only when the animation exists and is not already running, so a repeated post
        // does not restart it.
        if ((activity.playAnimation == null || !activity.playAnimation.isRunning()) && activity.playAnimation != null) {
            activity.playAnimView.setImageDrawable(activity.playAnimation);
            activity.playAnimation.start();
            activity.playAnimView.setVisibility(View.VISIBLE);
            activity.progressWheel.setVisibility(View.GONE);
            activity.playButton.setText(R.string.click_pause);
            activity.botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
        }
    }
}
