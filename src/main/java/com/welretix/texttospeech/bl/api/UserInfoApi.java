/*
 * Starts a GrayControlTask on a new thread for each loadUserInfo call, and the listener receives a
 * string map or an error message.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

import java.util.HashMap;

public class UserInfoApi extends ApiBase {
    Context context;
    public UserInfoApi(Context context) {
        this.context = context;
    }

    public void loadUserInfo(UserInfoListener listener) {
        new Thread(new GrayControlTask(this, listener)).start();
    }

    public interface UserInfoListener {
        void onLoaded(HashMap<String, String> props);

        void onError(String errorMsg);
    }
}
