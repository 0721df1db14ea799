/*
 * Profile form shown after registration. Skip closes it, while confirm copies the username, phone
 * and WeChat fields into the UserInfo singleton, saves locally and sends the update to the server.
 * The reply goes through CompleteUserInfoCallback to CompleteUserInfoHandler, which grants coins
 * on success and closes this screen either way.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welretix.texttospeech.bl.api.UserInfoUpdateService;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.my.ggjmly.R;

/**
 * 完善个人信息

 */
public class UserInoComppleteActivity extends Activity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText phoneInput;
    private EditText wechatInput;

    /**
     * Must exist before any update is sent, since CompleteUserInfoCallback posts to this field.
     */
    Handler handler = new CompleteUserInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_complete_userinfo);

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.input_username);
        phoneInput = (EditText) findViewById(R.id.input_phonenm);
        wechatInput = (EditText) findViewById(R.id.input_wx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                // Skipping saves nothing, sends no request and grants no coins.
                finish();
                break;
            case R.id.confirm:
                // Input text is stored as typed, empty fields included, with no validation.
                UserInfo.getInstance(this).userName = usernameInput.getText().toString();
                UserInfo.getInstance(this).telephone = phoneInput.getText().toString();
                UserInfo.getInstance(this).weixin = wechatInput.getText().toString();
                UserInfo.getInstance(this).save();

                UserInfoUpdateService updateService = new UserInfoUpdateService(this);
                // No progress dialog is shown, and the screen stays up until the handler finishes
                // it.
                updateService.updateUserInfo(new CompleteUserInfoCallback(this));

                break;
        }
    }
}
