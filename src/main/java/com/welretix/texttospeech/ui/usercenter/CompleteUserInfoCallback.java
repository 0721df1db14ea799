/*
 * Forwards the profile-update result to the completion activity's handler. Success is sent as what
 * 0 and failure as what 1, each with the server's text in obj.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.os.Message;

import com.welretix.texttospeech.bl.api.UserInfoUpdateService;

class CompleteUserInfoCallback implements UserInfoUpdateService.UserInfoUpdateCallback {

    final UserInoComppleteActivity activity;

    CompleteUserInfoCallback(UserInoComppleteActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.what = 0;
        message.obj = result;
        // Posts through the activity's handler field, which the activity creates when it is
        // constructed.
        this.activity.handler.sendMessage(message);
    }


    @Override
    public void onFailure(String err) {
        Message message = new Message();
        message.what = 1;
        message.obj = err;

        this.activity.handler.sendMessage(message);
    }

}
