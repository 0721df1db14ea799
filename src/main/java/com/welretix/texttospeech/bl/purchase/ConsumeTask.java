/*
 * Runs once after a coin purchase: it closes the success dialog, tells the caller, then refreshes
 * pay info and broadcasts a user info update.
 */
package com.welretix.texttospeech.bl.purchase;

import android.app.AlertDialog;

import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;

class ConsumeTask  implements Runnable {
    /**
     * Read at run time, so the context is whichever one getInstance set last.
     */
    final CoinManager coinManager;
    private final AlertDialog dialog;
    private final PurchaseCallback callback;

    ConsumeTask(CoinManager coinManager, AlertDialog dialog, PurchaseCallback callback) {
        this.coinManager = coinManager;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void run() {
        dialog.dismiss();
        callback.onPurchased();
        PayInfoManager.getInstance(coinManager.context).updatePayInfo();
        UserCenterFragment.sendUserInfoUpdate();
    }
}
