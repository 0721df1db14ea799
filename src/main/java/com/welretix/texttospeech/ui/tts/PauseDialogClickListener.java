/*
 * Handles the OK button of the synthesis error dialog from SynthesizeFinishTask: it resets the
 * activity's play controls to paused, then cancels synthesis.
 */
package com.welretix.texttospeech.ui.tts;

import android.content.DialogInterface;

import com.welretix.texttospeech.bl.tts.SynthesizerManage;

class PauseDialogClickListener implements DialogInterface.OnClickListener {
    PauseDialogClickListener(SynthesizeFinishTask task) {
        this.task = task;
    }

    final SynthesizeFinishTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.onSynthesizePause();
        SynthesizerManage.instance(task.activity).cancel();
    }
}
