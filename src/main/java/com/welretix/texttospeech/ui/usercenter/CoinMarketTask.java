/*
 * Runs the gift-card activation request off the UI thread, using the code typed into the
 * activity's input. It wires a CoinMarketCallback to the given handler, so results reach the UI
 * through that handler and not through the task's return value.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.AsyncTask;
import android.os.Handler;

import com.welretix.texttospeech.bl.api.GiftCardApi;

class CoinMarketTask extends AsyncTask<Void, Void, String> {
    final CoinMarketActivity activity;
    private final Handler handler;

    CoinMarketTask(CoinMarketActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestCoins(params);
    }

    protected String requestCoins(Void... params) {
        // Stores a new API instance on the activity, replacing any earlier one.
        activity.giftCardApi = new GiftCardApi();

        activity.giftCardApi.activateGiftCard(new CoinMarketCallback(this, handler), activity.cardCodeInput.getText().toString());

        // The return value carries nothing; the outcome arrives only through the callback.
        return null;
    }
}
