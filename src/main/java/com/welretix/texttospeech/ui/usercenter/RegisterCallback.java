/*
 * Adapts registration results into handler messages. Success ignores the server result and posts a
 * fixed prompt as what 0; failure posts the error text as what 1.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.api.UserRegisterService;

class RegisterCallback implements UserRegisterService.UserRegisterCallback {

    final RegisterActivity activity;

    private final Handler handler;

    RegisterCallback(RegisterActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.what = 0;
        // The server's result string is not forwarded, and RegisterHandler does not read obj on
        // success.
        message.obj = "注册成功,请前往登录";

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
