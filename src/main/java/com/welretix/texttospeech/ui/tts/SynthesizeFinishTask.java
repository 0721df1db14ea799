/*
 * Handles the end of a synthesis run on the UI thread, first resetting the play controls. A
 * nonzero result code shows the description in an error dialog. Success with a loading dialog set,
 * which marks a pending next step, saves the PCM file, opens the background-music page and
 * finishes. Success without one may show the check-next prompt.
 */
package com.welretix.texttospeech.ui.tts;

import android.app.AlertDialog;

import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.my.ggjmly.R;

class SynthesizeFinishTask implements Runnable {
    SynthesizeFinishTask(TTSActivity activity, int result, String description) {
        this.activity = activity;
        this.resultCode = result;
        this.message = description;
    }

    final TTSActivity activity;

    private final String message;

    private final int resultCode;

    private void showCompletePrompt() {
        DialogHelper.showCheckNextDialog(activity);
    }

    private void finalizeAndNavigate() {
        SynthesizerManage.instance(activity).savePcmFileAndDeleteSrcFile();
        activity.openBgmPage();
        activity.finish();
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(activity).setTitle(null).setMessage(message).setPositiveButton(activity.getString(R.string.OK), new PauseDialogClickListener(this)).show();
    }


    @Override
    public void run() {
        try {
            activity.onSynthesizePause();
            if (resultCode != 0) {
                showErrorDialog();
            } else if (resultCode == 0 && activity.loadingDialog != null) {
                finalizeAndNavigate();
            } else if (activity.loadingDialog == null && resultCode == 0) {
                // The prompt needs the tip setting on and either a purchased voice or text of at
                // most 10 characters; 11 characters with an unpurchased voice shows nothing.
                if (SettingsStore.instance(this.activity).isShowNextTip()) {
                    if (VoicePersionManage.instance(this.activity).isPurchaseVoicePersion(SettingsStore.instance(this.activity).getVoicePersionName()) || activity.contentEdit.getText().toString().length() <= 10){
                        showCompletePrompt();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it does not leave this task.
            e.printStackTrace();
        }
    }

}
