/*
 * Runs on the UI thread when background-music mixing fails; it closes the fragment's mix panel and
 * shows a short toast.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.widget.Toast;

import com.welretix.texttospeech.MyApplication;

class MusicAddFailedRunnable implements Runnable {
    final BackgroundMusicCallback parent;

    MusicAddFailedRunnable(BackgroundMusicCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.mixPanel.dismiss();
        Toast.makeText(MyApplication.getInstance(), "背景音添加失败", Toast.LENGTH_SHORT).show();
    }
}
