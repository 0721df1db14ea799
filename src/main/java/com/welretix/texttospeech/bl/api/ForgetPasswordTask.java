/*
 * Sends one password-reset request for an email account and reports the server's reply text to a
 * ForgetPasswordApi.ForgetPasswordListener. It runs on the thread that
 * ForgetPasswordApi.requestPasswordReset starts. It posts a JSON body with the command name, the
 * owner's base parameters and the account, reads the whole reply and routes it by status.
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

class ForgetPasswordTask implements Runnable {
    private final ForgetPasswordApi.ForgetPasswordListener callback;
    private final String account;
    final ForgetPasswordApi owner;

    ForgetPasswordTask(ForgetPasswordApi owner, String account, ForgetPasswordApi.ForgetPasswordListener callback) {
        this.owner = owner;
        this.account = account;
        this.callback = callback;
    }

    public void run() {
        try {
            // Command number 1006 in the query matches the ForgetPassword command in the body.
            URL url = new URL(String.format("%sapi.php?c=1006&v=1.0&t=%s&a=%s", "http://api.service.example/tts/", DateUtils.formatCompactTime(), "YOUR_APP_ID"));
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("cmd", "ForgetPassword");
            jsonIn.put("base", this.owner.buildBaseParams());
            JSONObject paramObject = new JSONObject();
            // authtype is fixed to email, so the account string is always sent as an email
            // address.
            paramObject.put("authtype", "email");
            paramObject.put("authname", this.account);
            jsonIn.put("param", paramObject);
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
                    // Lines are concatenated without separators, which a single JSON value
                    // tolerates, until readLine returns null.
                    result += read;
                } else {
                    JSONObject response = new JSONObject(result);
                    // Both branches pass descinfo, to onSuccess for status "0" and to onFailure
                    // for any other status.
                    if (response.getString("status").equals("0")) {
                        this.callback.onSuccess(response.getString("descinfo"));
                        return;
                    }
                    this.callback.onFailure(response.getString("descinfo"));
                    return;
                }
            }
        } catch (Exception e) {
            // Connection errors, bad JSON and missing keys all reach onFailure with the localized
            // network error text, the same method that server refusals use.
            this.callback.onFailure(owner.context.getString(R.string.network_error));
        }
    }
}
