/*
 * Activates gift cards. activateGiftCard starts a new thread running an ActivateGiftCardTask for
 * the card number, and the listener receives the card's integer value or an error text on that
 * thread. The Context comes from the application instance.
 */
package com.welretix.texttospeech.bl.api;

import com.welretix.texttospeech.MyApplication;

/**
 * 礼品卡接口
 */
public class GiftCardApi extends ApiBase {
    public GiftCardApi() {
        this.context = MyApplication.getInstance();
    }

    /**
     * 激活
     */
    public void activateGiftCard(GiftCardListener listener,
                                 String cardNo) {
        new Thread(new ActivateGiftCardTask(this, cardNo, listener)).start();
    }

    /**
     * 激活结果回调
     */
    public interface GiftCardListener {
        void onSuccess(int amount);

        void onError(String errorMsg);
    }
}
