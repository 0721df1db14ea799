/*
 * Runs one coin sync as a blocking POST on the worker thread that CoinsUpdateService starts. run
 * builds a JSON body of cmd, the base object from the service's buildBaseParams and a param object
 * holding the six client strings, writes it as UTF-8, reads the whole reply and branches on its
 * status field. Status "0" sends five reply fields to onCoinsUpdated. Any other status sends
 * descinfo to onMessage. Any exception sends the localized network_error string to onMessage.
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

class CoinsUpdateTask implements Runnable {
    /**
     * Supplies buildBaseParams for the request body and the context used to look up the error
     * string.
     */
    final CoinsUpdateService apiClass;
    private final String clientMusicIds;
    private final String serverUpdateIndex;
    private final String serverCoins;
    private final String clientCoins;
    private final String clientSpeaker;
    private final String clientDelAds;
    private final CoinsUpdateService.CoinsUpdateCallback callback;

    CoinsUpdateTask (CoinsUpdateService apiClass, String clientMusicIds, String serverUpdateIndex, String serverCoins, String clientCoins, String clientSpeaker, String clientDelAds, CoinsUpdateService.CoinsUpdateCallback callback) {
        this.apiClass = apiClass;
        this.clientMusicIds = clientMusicIds;
        this.serverUpdateIndex = serverUpdateIndex;
        this.serverCoins = serverCoins;
        this.clientCoins = clientCoins;
        this.clientSpeaker = clientSpeaker;
        this.clientDelAds = clientDelAds;
        this.callback = callback;
    }

    public void run() {
        try {
            String params = "", encodeParams = "";
            // 1、构造请求参数
            String requesttime = DateUtils.formatCompactTime();
            String accessVal = "YOUR_APP_ID";
            // t carries the compact request time and a carries accessVal.
            String serviceUrl = String.format("%sapi.php?c=1007&v=1.0&t=%s&a=%s", "http://biz.speech.example/tts/", requesttime, accessVal);
            
            // 2、构造请求数据参数
            URL url = new URL(serviceUrl);
            JSONObject jObject = new JSONObject();
            {
                jObject.put("cmd", "UpdateCoinsInfo");
                jObject.put("base", apiClass.buildBaseParams());
                JSONObject paramObject = new JSONObject();
                paramObject.put("clientmusicids", clientMusicIds);
                paramObject.put("serverupdateindexinclient", serverUpdateIndex);
                paramObject.put("servercoinsinclient", serverCoins);
                paramObject.put("clientcoins", clientCoins);
                paramObject.put("clientspeaker", clientSpeaker);
                paramObject.put("clientdelads", clientDelAds);
                jObject.put("param", paramObject);
            }
            // params and encodeParams end up holding the same JSON text, and the body is sent with
            // no further encoding.
            params = jObject.toString();

            // 3、发送请求 获取反馈信息
            {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 20000 ms bounds only opening the connection, not reading the reply.
                conn.setConnectTimeout(20000);
                conn.setRequestMethod("POST");
                // setDoOutput(true) must come before getOutputStream, which connects, so every
                // header is set above that call.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Charset", "UTF-8");
                encodeParams = params;
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(encodeParams.getBytes("utf8"));
                os.flush();
                // The body stream is closed before getInputStream, which sends the request and
                // throws on an HTTP error status; that lands in the catch.
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String readLine;
                {
                    String responseStr;
                    responseStr = "";
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // JSON parsing still works because breaks outside strings are only whitespace.
                    while ((readLine = r.readLine()) != null) {
                        responseStr += readLine;
                    }
                    jObject = new JSONObject(responseStr);
                    // getString returns numbers as text, so a numeric status 0 also counts as
                    // success. On success, reply keys are read as delads, coins, musicids,
                    // speaker, coinsupdateindex to match the callback's parameter order; any
                    // missing key throws before the callback and ends as onMessage with
                    // network_error.
                    if (!jObject.getString("status").equals("0")) {
                        callback.onMessage(jObject.getString("descinfo"));
                        return;
                    } else {
                        // 从JSON对象中取出执行结果
                        callback.onCoinsUpdated(jObject.getString("delads"), jObject.getString("coins"), jObject.getString("musicids"), jObject.getString("speaker"), jObject.getString("coinsupdateindex"));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Catches every failure above, from building the URL to parsing JSON. It also catches
            // an exception thrown by a callback, so onMessage can follow onCoinsUpdated.
            callback.onMessage(apiClass.context.getString(R.string.network_error));
        }
    }
}
