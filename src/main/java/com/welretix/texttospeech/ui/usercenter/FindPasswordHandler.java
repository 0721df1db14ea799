/*
 * Shows the password-recovery outcome. For codes 0 and 1 it dismisses the progress dialog and
 * shows the message text as a long toast. Any other code is ignored and leaves the dialog showing.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FindPasswordHandler extends Handler {

    final FindpasswordActivity activity;
    private final ProgressDialog dialog;

    FindPasswordHandler(FindpasswordActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.dismiss();
                // obj is cast to CharSequence; the callback supplies Strings, which satisfy the
                // cast.
                Toast.makeText(this.activity, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 1:
                dialog.dismiss();
                Toast.makeText(this.activity, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
