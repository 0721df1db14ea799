/*
 * Takes a recommend code and sends it to the server. submitRecommendCode rejects an empty field,
 * shows a progress dialog and calls RecommendCodeApi.activateRecommendCode. Its result travels
 * through InputRecommendCallback to InputRecommendHandler, which receives the dialog because
 * nothing in this class dismisses it.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.api.RecommendCodeApi;
import com.my.ggjmly.R;

/**
 * Enter a friend's recommend code; InputRecommendHandler adds the reward and closes the screen.
 */
public class InputRecommendActivity extends Activity implements View.OnClickListener {

    /**
     * Points at the api of the latest submit; each press of confirm makes a new one.
     */
    RecommendCodeApi recommendCodeApi;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_input_recommend);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        codeInput = (EditText) findViewById(R.id.input_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submitRecommendCode();
                break;
        }
    }

    // 提交推荐码

    private void submitRecommendCode() {
        String code = codeInput.getText().toString();

        // An empty code ends here with a toast, before any dialog is shown or request is sent.
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入推荐码", Toast.LENGTH_LONG).show();

            return;
        }

        ProgressDialog dialog = ProgressDialog.show(this, null, "提交中...");

        // The handler gets the dialog and is wrapped in the callback given to the api, which links
        // the request's outcome back to this screen.
        InputRecommendHandler handler = new InputRecommendHandler(this, dialog);

        recommendCodeApi = new RecommendCodeApi(this);
        recommendCodeApi.activateRecommendCode(new InputRecommendCallback(this, handler), code);
    }
}
