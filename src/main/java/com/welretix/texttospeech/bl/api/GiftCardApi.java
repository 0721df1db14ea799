package com.welretix.texttospeech.bl.api;

/**
 * 礼品卡接口
 */
public class GiftCardApi extends ApiBase {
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
