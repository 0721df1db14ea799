/*
 * Requests a payment order for an amount and passes the returned order fields to an
 * AliPayApi.AliPayListener, on the thread that AliPayApi.createAliPayOrder starts. The body holds
 * the command name, the owner's base parameters and a param object with the fee and a notify flag.
 * The whole reply is read, parsed as JSON and routed by its status field, and every failure
 * becomes an onError call.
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

class AliPayOrderTask implements Runnable {
    private final AliPayApi.AliPayListener callback;
    private final double amount;
    final AliPayApi owner;

    AliPayOrderTask(AliPayApi owner, double amount, AliPayApi.AliPayListener callback) {
        this.owner = owner;
        double d = amount;
        AliPayApi.AliPayListener aliPayListener = callback;
        this.amount = d;
        this.callback = aliPayListener;
    }

    public void run() {
        try {
            // Command number 1011 in the query pairs with the ALiPayOrder command in the body.
            URL url = new URL(String.format("%sapi.php?c=1011&v=1.0&t=%s&a=%s", new Object[]{"http://api.service.example/tts/", DateUtils.formatCompactTime(), "YOUR_APP_ID"}));
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("cmd", "ALiPayOrder");
            AliPayApi aliPayApi = this.owner;
            jsonIn.put("base", aliPayApi.buildBaseParams());
            JSONObject jsonIn1 = new JSONObject();
            // %f prints six decimals in the default locale, so 12.5 is sent as "12.500000". Where
            // the locale uses a comma as the decimal mark, the same amount becomes "12,500000".
            jsonIn1.put("fee", String.format("%f", new Object[]{Double.valueOf(this.amount)}));
            // The flag is always "1", and the success branch reads a notifyurl field from the
            // reply.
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
            while (true) {
                String read = reader.readLine();
                if (read != null) {
                    result = new StringBuilder(String.valueOf(result)).append(read).toString();
                } else {
                    JSONObject jsJSON = new JSONObject(result);
                    if (jsJSON.getString("status").equals("0")) {
                        // On status "0" five string fields go to onOrder in this order: partner
                        // id, seller account, trade number, notify URL and private key. If any one
                        // is missing, getString throws and the generic network error below is
                        // reported.
                        this.callback.onOrder(jsJSON.getString("partnerid"), jsJSON.getString("selleraccount"), jsJSON.getString("tradeno"), jsJSON.getString("notifyurl"), jsJSON.getString("privatekey"));
                        return;
                    }
                    this.callback.onError(jsJSON.getString("descinfo"));
                    return;
                }
            }
        } catch (Exception e) {
            // Transport errors, bad JSON and missing keys all end here with the localized network
            // error text.
            this.callback.onError(owner.context.getString(R.string.network_error));
        }
    }
}
