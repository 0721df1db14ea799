/*
 * Carries one sample record for a list row and, when the row's share view is clicked, passes that
 * record to the adapter's share listener.
 */
package com.welretix.texttospeech.ui.main;

import android.view.View;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

class SampleShareClickListener implements View.OnClickListener {

    final SamplesAdapter adapter;

    private final VoiceRecord sample;

    SampleShareClickListener(SamplesAdapter adapter, VoiceRecord sample) {
        this.adapter = adapter;
        this.sample = sample;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, and if it is null the click does nothing.
        if(adapter.shareListener != null){
            adapter.shareListener.onShareClick(sample);
        }
    }
}
