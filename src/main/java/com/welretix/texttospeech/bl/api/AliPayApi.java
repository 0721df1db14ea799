/*
 * Creates Alipay payment orders. Each createAliPayOrder call starts a new thread running an
 * AliPayOrderTask for the amount, and the listener gets the order fields or an error message on
 * that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

/**
 * 支付宝支付接口
 */
public class AliPayApi extends ApiBase {
    public AliPayApi(Context context) {
        this.context = context;
    }

    /**
     * 创建支付宝支付订单
     */
    public void createAliPayOrder(AliPayListener listener,
                                  double amount) {
        new Thread(new AliPayOrderTask(this, amount, listener)).start();
    }

    public interface AliPayListener {
        void onOrder(String partnerId,
                     String sellerAccount,
                     String tradeNo,
                     String notifyUrl,
                     String privateKey);

        void onError(String errorMsg);
    }
}
