/*
 * Handles the profile-completion result. On success (what 0) it credits 20 local coins and
 * refreshes pay info; on failure (what 1) it toasts the error. The activity is finished afterwards
 * whatever the code.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.purchase.CoinManager;

/**
 * 完善个人信息
 */
class CompleteUserInfoHandler extends Handler {
    final UserInoComppleteActivity activity;

    CompleteUserInfoHandler(UserInoComppleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:

                // Success always grants a fixed 20 coins, whatever the server message in obj says.
                CoinManager.getInstance(this.activity).addCoins(20);
                // 更新信息
                PayInfoManager.getInstance(activity).updatePayInfo();
                this.activity.finish();

                break;
            case 1:
                String err = (String) msg.obj;
                Toast.makeText(this.activity, err, Toast.LENGTH_SHORT).show();

                break;
        }
        // Runs after the switch for every message code, so a failure also closes the screen after
        // its toast.
        this.activity.finish();
    }
}
