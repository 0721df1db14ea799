package com.welretix.texttospeech.ui.tts;

import com.welretix.texttospeech.base.ui.CommonTipsDialog;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;

/**
 * Dialog callback that cancels synthesis only when the user confirms, and forgets the loading
 * dialog; dismissing the dialog leaves synthesis running.
 */
class TtsCancelListener implements CommonTipsDialog.TipsCallback {
    TtsCancelListener(TTSActivity activity) {
        this.activity = activity;
    }

    final TTSActivity activity;

    @Override
    public void onConfirm() {
        SynthesizerManage.instance(this.activity).cancel();
        // No "next" is pending any more: a later preview must not end in the save branch.
        this.activity.loadingDialog = null;
    }

    @Override
    public void onCancel() {
    }
}
