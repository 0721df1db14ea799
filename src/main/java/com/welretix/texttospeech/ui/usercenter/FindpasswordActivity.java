/*
 * Takes an email address and starts a password-reset request for it. submitFindPassword checks the
 * field, shows a progress dialog and calls ForgetPasswordApi. The outcome reaches
 * FindPasswordHandler through FindPasswordCallback, and the dialog is handed to that handler
 * because nothing in this class dismisses it.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.api.ForgetPasswordApi;
import com.my.ggjmly.R;

/**
 * Find password screen: sends the email address to ForgetPasswordApi; the server's answer is shown
 * and the screen stays open.
 */
public class FindpasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Replaced on each submit, so it holds the api of the latest request only.
     */
    ForgetPasswordApi forgetPasswordApi;
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_find_password);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.input_mail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submitFindPassword();
                break;
        }
    }

    // 找回密码

    private void submitFindPassword() {
        String email = emailInput.getText().toString();

        // An empty address ends here with a toast: no dialog appears and no request is sent.
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();

            return;
        }

        ProgressDialog dialog = ProgressDialog.show(this, null, "提交中...");

        FindPasswordHandler handler = new FindPasswordHandler(this, dialog);

        // Each submit builds a new api object, so pressing confirm twice starts two requests, each
        // with its own dialog and handler.
        forgetPasswordApi = new ForgetPasswordApi(this);
        forgetPasswordApi.requestPasswordReset(new FindPasswordCallback(this, handler), email);
    }
}
