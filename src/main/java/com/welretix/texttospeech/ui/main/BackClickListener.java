/*
 * Closes the samples screen by finishing the activity it was built with when the back view is
 * clicked.
 */
package com.welretix.texttospeech.ui.main;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SamplesActivity activity;

    BackClickListener(SamplesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
