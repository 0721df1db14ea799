/*
 * Starts a recharge for a given amount by running a WxPayOrderTask on a new thread. Results come
 * back through RechargeCallback on that thread, either as a message or as the six order fields.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

public class RechargeService extends ApiBase {
    public RechargeService(Context context) {
        this.context = context;
    }
    
    public void recharge (final RechargeCallback callback, double amount) {
        WxPayOrderTask task = new WxPayOrderTask(this, amount, callback);
        new Thread(task).start();
    }

    public static interface RechargeCallback {
        void onMessage(String message);
        void onRechargeResult(String appid, String partnerid, String prepayid, String package2, String noncestr,
                String sign);
    }
}
