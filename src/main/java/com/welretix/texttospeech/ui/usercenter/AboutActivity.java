/*
 * Shows the app name with its version and a back button that closes the screen; the activity is
 * its own click listener and builds the whole view in initViews.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.DeviceInfo;
import com.my.ggjmly.R;

/**
 * 关于: the app name and its version name.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_about);

        findViewById(R.id.back).setOnClickListener(this);

        TextView versionView = (TextView) findViewById(R.id.about_version);
        // appVersion is read from the DeviceInfo singleton once, when the view is built, and
        // placed after the app name and the 版本 label.
        versionView.setText(String.format("%s 版本：%s", getString(R.string.app_name), DeviceInfo.getInstance().appVersion));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
