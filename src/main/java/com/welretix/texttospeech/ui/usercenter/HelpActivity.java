package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.ggjmly.R;

/**
 * 帮助: the help page shipped in the assets, its title shown in the title bar by
 * HelpWebViewClient.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    /**
     * Set by HelpWebViewClient when a page has finished loading.
     */
    TextView titleView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_help);

        findViewById(R.id.back).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.help_web);
        // The client is set before loading and titleView is assigned above, so the first finished
        // page can already set the title.
        webView.setWebViewClient(new HelpWebViewClient(this));
        // Loaded from the APK assets, so no network is needed.
        webView.loadUrl("file:///android_asset/help.html");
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
