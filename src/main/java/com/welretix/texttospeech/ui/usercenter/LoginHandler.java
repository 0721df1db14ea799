/*
 * Completes a login attempt on the handler's thread. Both codes dismiss the progress dialog and
 * toast the text, and success (0) also asks PayInfoManager to refresh pay status. The activity is
 * finished after every message, failures included.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welretix.texttospeech.bl.pay.PayInfoManager;

class LoginHandler extends Handler {

    final LoginActivity activity;
    private final ProgressDialog dialog;

    LoginHandler(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.dismiss();
                String text = (String) msg.obj;

                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

                //檢查支付 狀態
                PayInfoManager.getInstance(activity).updatePayInfo();
                activity.finish();

                break;
            case 1:
                dialog.dismiss();
                text = (String) msg.obj;

                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
        }

        // Runs after the switch for any code, so a failed login also closes the screen.
        activity.finish();
    }
}
