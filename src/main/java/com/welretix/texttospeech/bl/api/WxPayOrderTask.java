/*
 * Requests a WXPayOrder payment order for an amount and passes the returned payment fields to a
 * RechargeService.RechargeCallback. The base parameters and Context come from the RechargeService
 * owner. The body holds the command name, the base parameters and a fee with a notify flag. The
 * reply is read in full, parsed as JSON and routed by status, and run blocks on the network while
 * doing so.
 */
package com.welretix.texttospeech.bl.api;

import com.welretix.util.DateUtils;
import com.my.ggjmly.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class WxPayOrderTask implements Runnable {
    private final RechargeService.RechargeCallback callback;
    private final double amount;
    final RechargeService owner;

    WxPayOrderTask(RechargeService owner, double amount, RechargeService.RechargeCallback callback) {
        this.owner = owner;
        double d = amount;
        RechargeService.RechargeCallback rechargeCallback = callback;
        this.amount = d;
        this.callback = rechargeCallback;
    }

    public void run() {
        try {
            // Command number 1010 in the query pairs with the WXPayOrder command in the body.
            URL url = new URL(String.format("%sapi.php?c=1010&v=1.0&t=%s&a=%s", new Object[]{"http://api.service.example/tts/", DateUtils.formatCompactTime(), "YOUR_APP_ID"}));
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("cmd", "WXPayOrder");
            RechargeService rechargeService = this.owner;
            jsonIn.put("base", rechargeService.buildBaseParams());
            JSONObject jsonIn1 = new JSONObject();
            // %f prints six decimals in the default locale, so an amount of 6.0 is sent as
            // "6.000000". A locale with a comma decimal mark prints "6,000000".
            jsonIn1.put("fee", String.format("%f", new Object[]{Double.valueOf(this.amount)}));
            jsonIn1.put("neednotifyadd", "1");
            jsonIn.put("param", jsonIn1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            String strParams = jsonIn.toString();
            DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
            out.write(strParams.getBytes("utf8"));
            out.flush();
            out.close();
            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String result = "";
            // Reply lines are joined until end of stream and parsed once.
            while (true) {
                String read = reader.readLine();
                if (read != null) {
                    result = new StringBuilder(String.valueOf(result)).append(read).toString();
                } else {
                    JSONObject jsJSON = new JSONObject(result);
                    if (jsJSON.getString("status").equals("0")) {
                        // Six string fields go to onRechargeResult in this order: partner id,
                        // prepay id, nonce string, timestamp, package value and sign. If any one
                        // is missing, getString throws and control goes to onMessage below.
                        this.callback.onRechargeResult(jsJSON.getString("partnerid"), jsJSON.getString("prepayid"), jsJSON.getString("noncestr"), jsJSON.getString("timestamp"), jsJSON.getString("packagevalue"), jsJSON.getString("sign"));
                        return;
                    }
                    // Server refusals and local failures both go to onMessage, so the callback
                    // gets text in both cases and cannot tell them apart by which method is
                    // called.
                    this.callback.onMessage(jsJSON.getString("descinfo"));
                    return;
                }
            }
        } catch (Exception e) {
            // Covers connection errors, bad JSON and missing keys with the localized network error
            // text.
            this.callback.onMessage(owner.context.getString(R.string.network_error));
        }
    }
}
