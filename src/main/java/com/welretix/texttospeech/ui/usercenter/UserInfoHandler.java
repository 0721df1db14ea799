/*
 * Shows profile-update replies as short toasts. Codes 0 and 1 behave alike, reading the text from
 * obj, and other codes are ignored. The screen stays open afterwards, because this handler never
 * finishes the activity.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UserInfoHandler extends Handler {
    final UserInfoActivity activity;

    UserInfoHandler(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:

                String info = (String) msg.obj;
                Toast.makeText(this.activity, info, Toast.LENGTH_SHORT).show();

                break;
            case 1:
                String err = (String) msg.obj;
                Toast.makeText(this.activity, err, Toast.LENGTH_SHORT).show();

                break;
        }
    }
}
