/*
 * Sends one recommend-code activation request and reports the server's answer to a
 * RecommendCodeApi.RecommendCodeListener. RecommendCodeApi.activateRecommendCode runs the task on
 * a new thread, so both listener methods are called on that worker thread. The body holds the
 * command name, the owner's base parameters and the code, and the full reply is parsed as JSON and
 * routed by status.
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

class ActivateRecommendCodeTask implements Runnable {
    private final RecommendCodeApi.RecommendCodeListener callback;
    private final String code;
    /**
     * Provides buildBaseParams for the body and the Context for the error string.
     */
    final RecommendCodeApi owner;

    ActivateRecommendCodeTask(RecommendCodeApi owner, String code, RecommendCodeApi.RecommendCodeListener callback) {
        this.owner = owner;
        String str = code;
        RecommendCodeApi.RecommendCodeListener recommendCodeListener = callback;
        this.code = str;
        this.callback = recommendCodeListener;
    }

    public void run() {
        try {
            // Command number 1008 in the query matches the ActivateRecommendCode command in the
            // body.
            URL url = new URL(String.format("%sapi.php?c=1008&v=1.0&t=%s&a=%s", new Object[]{"http://api.service.example/tts/", DateUtils.formatCompactTime(), "YOUR_APP_ID"}));
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("cmd", "ActivateRecommendCode");
            RecommendCodeApi recommendCodeApi = this.owner;
            jsonIn.put("base", recommendCodeApi.buildBaseParams());
            JSONObject jsonIn1 = new JSONObject();
            // The code is sent under the key recommenduserid rather than code, so the server
            // expects it in that field.
            jsonIn1.put("recommenduserid", this.code);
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
            // The reply lines are joined until end of stream, and the parse waits until the full
            // text has arrived.
            while (true) {
                String read = reader.readLine();
                if (read != null) {
                    result = new StringBuilder(String.valueOf(result)).append(read).toString();
                } else {
                    JSONObject jsJSON = new JSONObject(result);
                    // Both outcomes pass descinfo, to onSuccess when status is "0" and to
                    // onFailure otherwise, so the listener shows server text either way.
                    if (jsJSON.getString("status").equals("0")) {
                        this.callback.onSuccess(jsJSON.getString("descinfo"));
                        return;
                    }
                    this.callback.onFailure(jsJSON.getString("descinfo"));
                    return;
                }
            }
        } catch (Exception e) {
            // A parse failure or a missing status or descinfo key lands here along with I/O errors
            // and is reported with the same generic network error text.
            this.callback.onFailure(owner.context.getString(R.string.network_error));
        }
    }
}
