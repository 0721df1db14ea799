/*
 * Registration screen. It checks the email and both password fields in order, stopping at the
 * first problem with a toast. It then shows a progress dialog and sends an email registration
 * through UserRegisterService. The result comes back through RegisterCallback to RegisterHandler,
 * which closes the dialog and either moves on or shows the error.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.api.UserRegisterService;
import com.my.ggjmly.R;

public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the service created by the most recent submit; each submit replaces it.
     */
    UserRegisterService registerService;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews sets the content view, so it must run before the findViewById calls below,
        // which would otherwise find nothing.
        initViews();

        emailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pd);

        // The confirm button is wired here, while back is wired in initViews; both clicks go to
        // onClick.
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    void initViews() {
        setContentView(R.layout.activity_register);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submitRegistration();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 提交注册

    private void submitRegistration() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String password2 = confirmPasswordInput.getText().toString();

        // The checks run in order (email, password, confirmation, then equality), and only the
        // first failing check is reported.
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();

            return;
        }

        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();

            return;
        }

        if (StringUtils.isEmpty(password2)) {
            Toast.makeText(this, "请确认您的密码", Toast.LENGTH_LONG).show();

            return;
        }

        // This is an exact string comparison, so for example "abc" and "abc " count as different.
        if (!password2.equals(password)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is handed to the handler, which dismisses it when either result arrives.
        ProgressDialog dialog = ProgressDialog.show(this, null, "注册中...");

        RegisterHandler handler = new RegisterHandler(this, dialog);

        registerService = new UserRegisterService(this);
        // The first argument after the callback is the literal "email", followed by the entered
        // email and password.
        registerService.userRegister(new RegisterCallback(this, handler), "email", email, password);
    }
}
