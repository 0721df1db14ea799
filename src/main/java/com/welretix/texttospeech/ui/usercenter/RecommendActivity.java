/*
 * Shows the signed-in user's id as a recommend code and lets the user share it or go on to enter
 * someone else's code. Both onResume and shareCode ask UserInfo whether a user is logged in. When
 * no user is, the code field shows a prompt and sharing stops with a toast.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.texttospeech.base.share.ShareHelper;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.my.ggjmly.R;

/**
 * Shows the user's own recommend code (the user id others enter), shares it, and leads to
 * InputRecommendActivity to enter someone else's code.
 */
public class RecommendActivity extends Activity implements View.OnClickListener {

    private TextView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_recommend);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.input_recommend).setOnClickListener(this);

        codeView = (TextView) findViewById(R.id.my_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on return, as the user may have logged in meanwhile.
        if (UserInfo.getInstance(this).isLoggedIn())
            codeView.setText(UserInfo.getInstance(this).userId);
        else
            codeView.setText("登录后获取推荐码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                shareCode();
                break;
            case R.id.input_recommend:
                startActivity(new Intent(this, InputRecommendActivity.class));
                break;
        }
    }

    // 分享推荐码

    private void shareCode() {
        // Without a login there is no user id to share, so nothing is sent to ShareHelper.
        if (!UserInfo.getInstance(this).isLoggedIn()) {
            Toast.makeText(this, "登录后获取推荐码", Toast.LENGTH_LONG).show();

            return;
        }

        // The user id is put into the share text as the code; it is the same value that onResume
        // displays.
        String text = String.format("我在用文字转语音制作配音，输入我的推荐码%s即可获得金币！", UserInfo.getInstance(this).userId);
        // Only the text and a link are passed; the other two arguments are null.
        ShareHelper.getInstance(this).shareLink(text, null, "www.voiceapp.example", null);
    }
}
