/*
 * Posts the profile-update result to the user-info activity's handler. Success and failure both
 * use what 0 with the server text in obj, so the handler shows either one as the same toast.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Message;

import com.welretix.texttospeech.bl.api.UserInfoUpdateService;

class UserInfoCallback implements UserInfoUpdateService.UserInfoUpdateCallback {

    final UserInfoActivity activity;

    UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.what = 0;
        message.obj = result;

        this.activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(String err) {
        Message message = new Message();
        message.what = 0;
        message.obj = err;

        this.activity.handler.sendMessage(message);
    }

}
