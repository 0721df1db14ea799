package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.bl.api.AliPayApi;
import com.welretix.texttospeech.bl.api.GiftCardApi;
import com.welretix.texttospeech.bl.api.RechargeService;
import com.welretix.texttospeech.bl.purchase.CoinManager;
import com.my.ggjmly.R;

/**
 * Coin market: activates a gift card through CoinMarketTask, or orders a recharge by WeChat or
 * Alipay. Order answers arrive on the request thread and are shown on the UI thread.
 */
public class CoinMarketActivity extends Activity implements View.OnClickListener,
        RechargeService.RechargeCallback, AliPayApi.AliPayListener {

    /**
     * Recharge amount in yuan sent with every order.
     */
    private static final double RECHARGE_AMOUNT = 6.0;

    /**
     * Written by CoinMarketTask on its background thread.
     */
    GiftCardApi giftCardApi;

    /**
     * Read by CoinMarketTask on its background thread.
     */
    EditText cardCodeInput;

    private TextView coinCountView;
    private ProgressDialog rechargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_coin_market);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.recharge_weixin).setOnClickListener(this);
        findViewById(R.id.recharge_alipay).setOnClickListener(this);

        cardCodeInput = (EditText) findViewById(R.id.card_code);
        coinCountView = (TextView) findViewById(R.id.coin_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so the count is current when returning from other screens.
        coinCountView.setText(String.format("我的金币：%d", CoinManager.getInstance(this).getCoins()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                activateGiftCard();
                break;
            case R.id.recharge_weixin:
                // Kept in a field so showRechargeResult can dismiss it when the order answer
                // arrives.
                rechargeDialog = ProgressDialog.show(this, null, "订单提交中...");
                // Both payment buttons send the same fixed amount, with this activity as the
                // callback for the answer.
                new RechargeService(this).recharge(this, RECHARGE_AMOUNT);
                break;
            case R.id.recharge_alipay:
                rechargeDialog = ProgressDialog.show(this, null, "订单提交中...");
                new AliPayApi(this).createAliPayOrder(this, RECHARGE_AMOUNT);
                break;
        }
    }

    // 激活礼品卡

    private void activateGiftCard() {
        if (StringUtils.isEmpty((CharSequence) cardCodeInput.getText().toString())) {
            Toast.makeText(this, "请输入礼品卡号", Toast.LENGTH_LONG).show();

            return;
        }

        // This dialog is local and handed to CoinMarketResultHandler; gift cards never touch
        // rechargeDialog.
        ProgressDialog dialog = ProgressDialog.show(this, null, "激活中...");

        new CoinMarketTask(this, new CoinMarketResultHandler(this, dialog)).execute();
    }

    @Override
    public void onMessage(String message) {
        // A server message also ends the order wait: the dialog is dismissed and the text shown.
        showRechargeResult(message);
    }

    @Override
    public void onRechargeResult(String appid, String partnerid, String prepayid, String package2,
                                 String noncestr, String sign) {
        // No payment client is available to pay the order with.
        showRechargeResult("暂不支持微信支付");
    }

    @Override
    public void onOrder(String partnerId, String sellerAccount, String tradeNo, String notifyUrl,
                        String privateKey) {
        // As with WeChat, the order fields go unused and the user is told the method is
        // unsupported.
        showRechargeResult("暂不支持支付宝支付");
    }

    @Override
    public void onError(String errorMsg) {
        showRechargeResult(errorMsg);
    }

    /**
     * Called on the request thread; dismisses the order dialog and shows the text on the UI thread.
     */
    private void showRechargeResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rechargeDialog.dismiss();
                // The activity is named explicitly because this runs inside an anonymous Runnable.
                Toast.makeText(CoinMarketActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
