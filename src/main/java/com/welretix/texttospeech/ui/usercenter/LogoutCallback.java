/*
 * Clears the locally stored account once the pay-status check succeeds. Each profile field on the
 * UserInfo singleton is reset to an empty or default value, the record is saved, and the screen
 * closes. On failure it only toasts the message.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.widget.Toast;

import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.storage.UserInfo;

import java.util.ArrayList;

class LogoutCallback implements PayInfoManager.Callback {

    final UserInfoActivity activity;

    LogoutCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // 注销
        UserInfo.getInstance(this.activity).userName = "";
        UserInfo.getInstance(this.activity).email = "";
        // sex is reset to 2 and netCoins to 0, while the string fields become empty strings rather
        // than null.
        UserInfo.getInstance(this.activity).sex = 2;
        UserInfo.getInstance(this.activity).qq = "";
        UserInfo.getInstance(this.activity).telephone = "";
        UserInfo.getInstance(this.activity).weixin = "";
        UserInfo.getInstance(this.activity).photo = "";
        UserInfo.getInstance(this.activity).netCoins = 0;
        UserInfo.getInstance(this.activity).authName = "";
        UserInfo.getInstance(this.activity).authPassword = "";
        UserInfo.getInstance(this.activity).province = "";
        UserInfo.getInstance(this.activity).city = "";
        UserInfo.getInstance(this.activity).area = "";
        UserInfo.getInstance(this.activity).serverUpdateIndex = "";
        UserInfo.getInstance(this.activity).authPassword = "";
        UserInfo.getInstance(this.activity).userId = "";
        UserInfo.getInstance(this.activity).sessionId = "";
        // A fresh empty list replaces the music ids instead of clearing the old list in place.
        UserInfo.getInstance(this.activity).musicIds = new ArrayList<>();

        UserInfo.getInstance(this.activity).serverUpdateIndex = "";
        // Persists the reset fields; until this call the cleared values exist only in memory.
        UserInfo.getInstance(this.activity).save();

        this.activity.finish();
    }

    @Override
    public void onFailure(String msg) {
        // No fields are touched on failure, so the stored account data stays as it was and the
        // screen stays open.
        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
