/*
 * Passes the recommendation-code result to a handler as a message. Success uses what 0 and failure
 * what 1, and obj holds the server's text in both cases.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.api.RecommendCodeApi;

class InputRecommendCallback implements RecommendCodeApi.RecommendCodeListener {
    final InputRecommendActivity activity;
    private final Handler handler;

    InputRecommendCallback(InputRecommendActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
    }

    @Override
    public void onFailure(String err) {
        Message message = new Message();
        message.what = 1;
        message.obj = err;
        handler.sendMessage(message);
    }
}
