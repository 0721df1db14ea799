/*
 * Uploads the details of a shared audio clip and turns the server's reply into a share link, as a
 * blocking POST on the thread that ShareService starts. run sends cmd, the base object from
 * buildBaseParams and a param object with the clip's URLs, title, creator, timing, text, voice
 * name and background-music name. On status "0", onSuccess receives a fixed share-page address
 * with the returned ID as its id query value. Any other status sends descinfo to onFailure, and
 * any exception sends the localized network_error string to onFailure.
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

class ShareUploadTask implements Runnable {
    /**
     * Source of buildBaseParams and of the context used for the error string.
     */
    final ShareService apiClass;
    private final String audioUrl;
    private final String lyricUrl;
    private final String title;
    private final String creator;
    private final int totalTime;
    private final String contents;
    private final String voiceName;
    private final String bgmusicname;
    private final int textLength;
    private final ShareService.ShareCallback callback;

    ShareUploadTask (ShareService apiClass, String audioUrl, String lyricUrl, String title, String creator, int totalTime, String contents, String voiceName, String bgmusicname, int textLength, ShareService.ShareCallback callback) {
        this.apiClass = apiClass;
        this.audioUrl = audioUrl;
        this.lyricUrl = lyricUrl;
        this.title = title;
        this.creator = creator;
        this.totalTime = totalTime;
        this.contents = contents;
        this.voiceName = voiceName;
        this.bgmusicname = bgmusicname;
        this.textLength = textLength;
        this.callback = callback;
    }

    public void run() {
        try {
            String params = "";
            // 1、构造请求参数
            String requesttime = DateUtils.formatCompactTime();
            String accessVal = "YOUR_APP_ID";
            // t carries the compact request time and a carries accessVal; the JSON cmd below names
            // the operation.
            String serviceUrl = String.format("%sapi.php?c=1015&v=1.0&t=%s&a=%s", "http://biz.speech.example/tts/", requesttime, accessVal);
            
            // 2、构造请求数据参数
            URL url = new URL(serviceUrl);
            JSONObject jObject = new JSONObject();
            {
                jObject.put("cmd", "ShareDataUpload");
                jObject.put("base", apiClass.buildBaseParams());
                JSONObject paramObject = new JSONObject();
                paramObject.put("audiourl", audioUrl);
                // The lyric URL is sent under the mixed-case key lrcUrl; every other key here is
                // lowercase.
                paramObject.put("lrcUrl", lyricUrl);
                paramObject.put("title", title);
                paramObject.put("creator", creator);
                // Both integers are sent as decimal strings, not JSON numbers: a totalTime of 95
                // becomes "95".
                paramObject.put("totaltime", String.format("%d", totalTime));
                paramObject.put("description", contents);
                paramObject.put("voicename", voiceName);
                paramObject.put("bgmusic", bgmusicname);
                paramObject.put("textlength", String.format("%d", textLength));
                jObject.put("param", paramObject);
            }
            params = jObject.toString();

            // 3、发送请求 获取反馈信息
            {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 20000 ms bounds only opening the connection.
                conn.setConnectTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Charset", "UTF-8");
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(params.getBytes("utf8"));
                os.flush();
                // getInputStream, called after the close, sends the request and throws on an HTTP
                // error status, which the catch reports as a network error.
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String readLine;
                {
                    String responseStr;
                    responseStr = "";
                    // Lines are joined without their breaks, which JSON parsing tolerates.
                    while ((readLine = r.readLine()) != null) {
                        responseStr += readLine;
                    }
                    jObject = new JSONObject(responseStr);
                    // A numeric status 0 also passes, because getString returns numbers as text. A
                    // missing status or ID key throws and ends in the catch; for example, an ID of
                    // 42 ends the link as id=42.
                    if (!jObject.getString("status").equals("0")) {
                        callback.onFailure(jObject.getString("descinfo"));
                        return;
                    } else {
                        // 从JSON对象中取出分享ID，拼成分享出去的URL
                        callback.onSuccess(String.format("http://www.speech.example/share/index.php?id=%s", jObject.getString("ID")));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Also reached if onSuccess throws, in which case onFailure follows it.
            callback.onFailure(apiClass.context.getString(R.string.network_error));
        }
    }
}
