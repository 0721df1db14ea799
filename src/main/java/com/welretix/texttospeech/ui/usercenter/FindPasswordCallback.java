/*
 * Relays the password-recovery outcome to a handler. Both success and failure post with what 0 and
 * put the server's text in obj, so the receiving handler treats them the same way.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.api.ForgetPasswordApi;

class FindPasswordCallback implements ForgetPasswordApi.ForgetPasswordListener {
    final FindpasswordActivity activity;
    private final Handler handler;

    FindPasswordCallback(FindpasswordActivity activity, Handler handler) {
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
    public void onFailure(String msg) {
        Message message = new Message();
        // Uses code 0, the same code the success path uses.
        message.what = 0;
        message.obj = msg;
        handler.sendMessage(message);
    }
}
