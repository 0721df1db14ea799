/*
 * Starts password-reset requests. requestPasswordReset runs a ForgetPasswordTask for the email
 * address on a new thread, and the listener receives the server's text through onSuccess or
 * onFailure on that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

/**
 * 重置密码接口
 */
public class ForgetPasswordApi extends ApiBase {
    public ForgetPasswordApi(Context context) {
        this.context = context;
    }

    /**
     * 请求重置密码
     */
    public void requestPasswordReset(ForgetPasswordListener listener,
                                     String emailAddress) {
        new Thread(new ForgetPasswordTask(this, emailAddress, listener)).start();
    }

    /**
     * 重置密码结果监听器
     */
    public interface ForgetPasswordListener {
        void onSuccess(String descInfo);

        void onFailure(String descInfo);
    }
}
