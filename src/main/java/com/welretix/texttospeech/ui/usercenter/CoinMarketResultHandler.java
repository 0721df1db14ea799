/*
 * Shows gift-card activation outcomes on the handler's thread. Codes 0 and 1 both close the
 * progress dialog and open an alert with the message string, but only code 0 gets the success
 * title. Any other code is ignored and leaves the progress dialog showing.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.my.ggjmly.R;

class CoinMarketResultHandler extends Handler {

    final CoinMarketActivity activity;
    private final ProgressDialog dialog;

    CoinMarketResultHandler(CoinMarketActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The progress dialog is dismissed before the result alert opens, so the two never
                // stack.
                dialog.dismiss();

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.Success)
                        .setMessage((String) msg.obj)
                        .setPositiveButton(activity.getString(R.string.OK), null)
                        .show();

                break;
            case 1:
                dialog.dismiss();

                new AlertDialog.Builder(activity)
                        .setTitle(null)
                        .setMessage((String) msg.obj)
                        .setPositiveButton(activity.getString(R.string.OK), null)
                        .show();
                break;
        }
    }
}
