/*
 * After a purchase succeeds, marks the voice at the stored list index as free and refreshes only
 * that adapter row.
 */
package com.welretix.texttospeech.ui.tts;

import com.welretix.texttospeech.base.ui.DialogHelper;

class VoiceFreeCallback implements DialogHelper.PurchaseCallback {
    VoiceFreeCallback(TTSActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
    final TTSActivity activity;
    private final int index;
    @Override
    public void onPurchased(String id) {
        activity.voiceList.get(index).mIsFree = true;
        activity.voiceAdapter.notifyItemChanged(index);
    }
}
