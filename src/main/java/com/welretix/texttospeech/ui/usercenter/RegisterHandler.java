/*
 * On success (0) it dismisses the progress dialog, finishes the registration screen and opens the
 * profile-completion screen. On failure (1) it dismisses the dialog and toasts the error, leaving
 * the form open for another try.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler {


    final RegisterActivity activity;
    private final ProgressDialog dialog;

    RegisterHandler(RegisterActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.dismiss();

                // finish only marks the activity to close, so starting the next activity from it
                // afterwards still works.
                this.activity.finish();

                Intent intent = new Intent(this.activity, UserInoComppleteActivity.class);

                this.activity.startActivity(intent);

                break;
            case 1:
                dialog.dismiss();
                Toast.makeText(this.activity, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
