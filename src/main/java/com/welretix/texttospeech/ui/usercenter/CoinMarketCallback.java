/*
 * Bridges the gift-card activation result back to the UI. Success posts a formatted coin message
 * with what 0 to the handler, then credits the coins locally and refreshes pay info. Failure posts
 * the error text with what 1.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.api.GiftCardApi;
import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.purchase.CoinManager;

class CoinMarketCallback implements GiftCardApi.GiftCardListener {

    final CoinMarketTask task;
    private final Handler handler;

    CoinMarketCallback(CoinMarketTask task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }


    @Override
    public void onSuccess(int coins) {
        Message message = new Message();
        message.what = 0;
        // Builds the text for the success dialog; for example, 50 coins gives "金币：50".
        message.obj = String.format("金币：%d", coins);

        handler.sendMessage(message);

        // The local balance and pay info are updated after the message is posted, because the
        // handler only displays text and credits nothing itself.
        CoinManager.getInstance(this.task.activity).addCoins(coins);
        PayInfoManager.getInstance(task.activity).updatePayInfo();
    }


    @Override
    public void onError(String errorInfo) {
        Message message = new Message();
        message.what = 1;
        message.obj = errorInfo;
        handler.sendMessage(message);
    }
}
