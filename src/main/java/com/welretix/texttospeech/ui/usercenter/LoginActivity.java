/*
 * Signs the user in, either by email and password or through a third-party account. Email login
 * checks both fields, shows a progress dialog and calls UserLoginService, whose result goes
 * through LoginCallback to LoginHandler together with the dialog. Third-party logins report back
 * to this activity as LoginListener, and those reports become messages on the handler field. The
 * register and find-password buttons only open their screens and leave this one on the stack.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.api.UserLoginService;
import com.welretix.texttospeech.login.ThirdPartLoginManager;
import com.my.ggjmly.R;

/**
 * Login screen: email login through UserLoginService, links to register and find password, and
 * QQ / Weibo / WeChat login through ThirdPartLoginManager.
 */
public class LoginActivity extends Activity implements View.OnClickListener, ThirdPartLoginManager.LoginListener {

    /**
     * Holds the service of the latest email login; each submit makes a new one.
     */
    UserLoginService loginService;
    private EditText emailInput;
    private EditText passwordInput;

    /**
     * Created with the activity on the UI thread; third-party login results arrive on worker
     * threads and are posted to it.
     */
    Handler handler = new LoginFailureHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_login);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.find_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submitLogin();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.find_password:
                startActivity(new Intent(this, FindpasswordActivity.class));
                break;
            case R.id.login_qq:
                // The manager singleton gets the application context, while this activity is
                // passed as the listener for the result.
                ThirdPartLoginManager.getInstance(getApplicationContext()).loginQq(this);
                break;
            case R.id.login_sina:
                ThirdPartLoginManager.getInstance(getApplicationContext()).loginSina(this);
                break;
            case R.id.login_weixin:
                ThirdPartLoginManager.getInstance(getApplicationContext()).loginWeixin(this);
                break;
        }
    }

    // 邮箱登录

    private void submitLogin() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Email is checked before password, so with both fields empty only the email toast shows;
        // either empty field stops before the dialog.
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();

            return;
        }

        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();

            return;
        }

        ProgressDialog dialog = ProgressDialog.show(this, null, "登录中...");

        LoginHandler loginHandler = new LoginHandler(this, dialog);

        loginService = new UserLoginService(this);
        // "email" names the account type of this login, and the password is passed as typed.
        loginService.userLogin(new LoginCallback(this, loginHandler), "email", email, password);
    }

    @Override
    public void onLoginSuccess() {
        // what 0 marks success and carries no object; sendMessage lets a report from a worker
        // thread be handled on the handler's looper.
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onLoginError(String error) {
        Message message = new Message();
        // what 1 marks failure, with the error text in obj for the handler to read.
        message.what = 1;
        message.obj = error;
        handler.sendMessage(message);
    }
}
