/*
 * Watches the TTS text field and acts only in onTextChanged. On each change it copies the trimmed
 * text to the system clipboard, then cancels any running synthesis and clears the synthesized PCM
 * file.
 */
package com.welretix.texttospeech.ui.tts;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.welretix.texttospeech.bl.tts.SynthesizerManage;

class ClipboardCopyWatcher implements TextWatcher {
    ClipboardCopyWatcher(TTSActivity activity) {
        this.activity = activity;
    }

    final TTSActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ClipboardManager cmb = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole field is copied, not just the changed range in s, so the clipboard holds the
        // current text after every edit.
        cmb.setText(this.activity.contentEdit.getText().toString().trim());
        // Audio of the old text is not reused: "next" synthesizes the new text.
        SynthesizerManage.instance(this.activity).cancel();
        SynthesizerManage.instance(this.activity).clearPcmFile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
    }
}
