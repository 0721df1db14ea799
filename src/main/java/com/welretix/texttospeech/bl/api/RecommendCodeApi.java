/*
 * Activates recommend codes. activateRecommendCode starts a new thread running an
 * ActivateRecommendCodeTask, and the listener gets the server's descinfo text through onSuccess or
 * onFailure on that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

/**
 * 推荐码
 */
public class RecommendCodeApi extends ApiBase {
    public RecommendCodeApi(Context context) {
        this.context = context;
    }

    /**
     * 激活推荐码
     *
     * @param listener 监听器
     */
    public void activateRecommendCode(RecommendCodeListener listener,
                                      String code) {
        new Thread(new ActivateRecommendCodeTask(this, code, listener)).start();
    }

    /**
     * 推荐码监听器
     */
    public interface RecommendCodeListener {
        void onSuccess(String descInfo);

        void onFailure(String descInfo);
    }


}
