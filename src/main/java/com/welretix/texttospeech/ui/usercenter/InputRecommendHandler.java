/*
 * Handles the recommendation-code result. Both codes dismiss the progress dialog and toast the
 * message, and success (0) first credits 20 local coins and refreshes pay info. The activity
 * finishes after any message.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.purchase.CoinManager;

class InputRecommendHandler extends Handler {
    final InputRecommendActivity activity;
    private final ProgressDialog dialog;

    InputRecommendHandler(InputRecommendActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.dismiss();

                // 增加本地金币

                CoinManager.getInstance(this.activity).addCoins(20);
                // The 20-coin credit above is fixed and does not depend on obj; pay info is
                // refreshed right after it.
                PayInfoManager.getInstance(activity).updatePayInfo();
                Toast.makeText(this.activity, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();

                break;
            case 1:
                dialog.dismiss();
                // A failure gets a short toast, while a success gets a long one.
                Toast.makeText(this.activity, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();

                break;
        }

        // Runs after the switch for any code, so the screen closes after failures too.
        this.activity.finish();
    }
}
