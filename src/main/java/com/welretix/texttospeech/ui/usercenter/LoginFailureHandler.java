/*
 * Reacts only to failure code 1, toasting a fixed login-failed prefix followed by the error. Every
 * message, whatever its code, then finishes the login activity.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginFailureHandler extends Handler {

    final LoginActivity activity;

    LoginFailureHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String error = (String) msg.obj;
                Toast.makeText(this.activity, "登录失败，请稍后重试:" + error, Toast.LENGTH_SHORT).show();

                break;
        }

        this.activity.finish();
    }
}
