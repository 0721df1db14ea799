/*
 * Profile screen that fills three inputs from the UserInfo singleton. Confirm writes them back,
 * saves them locally and pushes the update to the server, whose reply reaches UserInfoHandler as a
 * toast. Skip runs a pay-status check whose success callback clears the stored account and closes
 * the screen, and back simply closes it.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welretix.texttospeech.bl.api.UserInfoUpdateService;
import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.my.ggjmly.R;

public class UserInfoActivity extends Activity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText phoneInput;
    private EditText wechatInput;

    /**
     * Created along with the activity so that UserInfoCallback can post to it; messages run on the
     * thread that constructed the activity.
     */
    Handler handler = new UserInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_userinfo);

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.username);
        phoneInput = (EditText) findViewById(R.id.phonenm);
        wechatInput = (EditText) findViewById(R.id.wx);

        // Null fields are shown as empty text.
        usernameInput.setText(UserInfo.getInstance(this).userName == null ? "" : UserInfo.getInstance(this).userName);
        phoneInput.setText(UserInfo.getInstance(this).telephone == null ? "" : UserInfo.getInstance(this).telephone);
        wechatInput.setText(UserInfo.getInstance(this).weixin == null ? "" : UserInfo.getInstance(this).weixin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                saveUserInfo();
                break;
            case R.id.skip:
                skipUserInfo();
                break;
        }
    }

    /**
     * 保存用户信息

     */
    public void saveUserInfo() {
        // The local copy is overwritten and saved before the server call, so it stays changed even
        // if the update fails.
        UserInfo.getInstance(this).userName = usernameInput.getText().toString();
        UserInfo.getInstance(this).telephone = phoneInput.getText().toString();
        UserInfo.getInstance(this).weixin = wechatInput.getText().toString();
        UserInfo.getInstance(this).save();

        UserInfoUpdateService updateService = new UserInfoUpdateService(this);
        // The reply comes back through UserInfoCallback to this activity's handler field.
        updateService.updateUserInfo(new UserInfoCallback(this));
    }

    /**
     * 跳过

     */
    public void skipUserInfo() {
        // On success, LogoutCallback resets every stored profile field and finishes this activity,
        // so skip here clears the local account.
        PayInfoManager.getInstance(this).checkPayStatus(new LogoutCallback(this));
    }

}
