/*
 * Fetches a flat key-value configuration from the server on a worker thread. run posts a JSON body
 * with cmd, the base object from the UserInfoApi's buildBaseParams and an empty param object, then
 * parses the reply. On status "0", every reply key except status and descinfo is copied as a
 * string into a HashMap, which is passed to onLoaded. Any other status sends descinfo to onError,
 * and any exception sends the localized network_error string to onError.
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
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

// 异步任务：访问后台的灰度控制接口，获取后台返回的配置信息
class GrayControlTask implements Runnable {
	final UserInfoApi api;
	private final UserInfoApi.UserInfoListener listener;

	GrayControlTask(UserInfoApi api, UserInfoApi.UserInfoListener listener) {
		this.api = api;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			String params = "";
			// 1、构造请求参数
			String requesttime = DateUtils.formatCompactTime();
			String accessVal = "YOUR_APP_ID";
			// t carries the compact request time and a carries accessVal.
			String serviceUrl = String.format("%sapi.php?c=1017&v=1.0&t=%s&a=%s", "http://biz.speech.example/tts/", requesttime, accessVal);

			// 2、构造请求数据参数
			URL url = new URL(serviceUrl);
			JSONObject jObject = new JSONObject();
			{
				JSONObject baseObject = this.api.buildBaseParams();
				jObject.put("cmd", "GrayControl");
				jObject.put("base", baseObject);
				JSONObject paramObject = new JSONObject();
				// param is sent as an empty object, so the request carries nothing beyond the base
				// fields.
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
				// error status.
				os.close();
				InputStream is = conn.getInputStream();
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				String readLine;
				{
					String responseStr;
					responseStr = "";
					while ((readLine = r.readLine()) != null) {
						responseStr += readLine;
					}
					jObject = new JSONObject(responseStr);
					// A numeric status 0 also passes, since getString returns numbers as text.
					if (!jObject.getString("status").equals("0")) {
						listener.onError(jObject.getString("descinfo"));
						return;
					} else {
						HashMap<String, String> response = new HashMap<String, String>();
						// Example: the reply {"status":"0","descinfo":"ok","k":"1"} yields the map
						// {k=1}. getString turns non-string values into their text, so numbers and
						// nested objects arrive as strings.
						for (Iterator itr = jObject.keys(); itr.hasNext();) {
							String key = (String) itr.next();
							String value = jObject.getString(key);
							if ((key.equals("status"))|| (key.equals("descinfo")))
								continue;
							response.put(key, value);
						}
						// The map is built fresh on each run and handed over; this task keeps no
						// reference to it.
						listener.onLoaded(response);

						return;
					}
				}
			}
		} catch (Exception e) {
			// An exception thrown inside onLoaded also reaches here, so onError can follow
			// onLoaded.
			listener.onError(this.api.context.getString(R.string.network_error));
		}
	}
}
