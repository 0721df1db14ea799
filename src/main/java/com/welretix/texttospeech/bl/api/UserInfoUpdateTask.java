/*
 * Sends the profile currently held in the UserInfo singleton to the server as one blocking POST.
 * run reads name, sex, qq, telephone, weixin, email and photo from UserInfo when it runs, then
 * posts them with cmd and the base object from buildBaseParams. It passes descinfo to onSuccess
 * for status "0" and to onFailure otherwise. Nothing from the reply is stored, and any exception
 * sends the localized network_error string to onFailure.
 */
package com.welretix.texttospeech.bl.api;

import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.util.DateUtils;
import com.my.ggjmly.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class UserInfoUpdateTask implements Runnable {
	final UserInfoUpdateService apiClass;
	private final UserInfoUpdateService.UserInfoUpdateCallback callback;

	UserInfoUpdateTask (UserInfoUpdateService apiClass, UserInfoUpdateService.UserInfoUpdateCallback callback) {
		this.apiClass = apiClass;
		this.callback = callback;
	}

	public void run() {
		try {
			String params = "";
			// 1、构造请求参数
			String requesttime = DateUtils.formatCompactTime();
			String accessVal = "YOUR_APP_ID";
			// t carries the compact request time and a carries accessVal.
			String serviceUrl = String.format("%sapi.php?c=1005&v=1.0&t=%s&a=%s", "http://biz.speech.example/tts/", requesttime, accessVal);
			
			// 2、构造请求数据参数
			URL url = new URL(serviceUrl);
			JSONObject jObject = new JSONObject();
			{
				jObject.put("cmd", "UpdateUserInfo");
				jObject.put("base", apiClass.buildBaseParams());
				JSONObject paramObject = new JSONObject();
				// Values are read when the task runs, not when updateUserInfo is called, so edits
				// made in between are included.
				paramObject.put("name", UserInfo.getInstance(apiClass.context).userName);
				// sex is an int field, so it goes out as a JSON number. The other fields go out as
				// strings, and a null one leaves its key out.
				paramObject.put("sex", UserInfo.getInstance(apiClass.context).sex);
				paramObject.put("qq", UserInfo.getInstance(apiClass.context).qq);
				paramObject.put("telephone", UserInfo.getInstance(apiClass.context).telephone);
				paramObject.put("weixin", UserInfo.getInstance(apiClass.context).weixin);
				paramObject.put("email", UserInfo.getInstance(apiClass.context).email);
				paramObject.put("photo", UserInfo.getInstance(apiClass.context).photo);
				jObject.put("param", paramObject);
			}
			params = jObject.toString();

			// 3、发送请求 获取反馈信息
			{
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 20000 ms limits only the connect phase.
				conn.setConnectTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Charset", "UTF-8");
				DataOutputStream os = new DataOutputStream(conn.getOutputStream());
				os.write(params.getBytes("utf8"));
				os.flush();
				// getInputStream sends the request after the body is closed and throws on an HTTP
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

					// 4、从JSON对象中取出状态和错误信息
					if (!jObject.getString("status").equals("0")) {
						// Any status other than "0", including a numeric non-zero status, ends
						// here with the server's descinfo.
						callback.onFailure(jObject.getString("descinfo"));
						return;
					} else {
						callback.onSuccess(jObject.getString("descinfo"));
						return;
					}
				}
			}
		} catch (Exception e) {
			// Also reached when onSuccess throws, so onFailure can follow it.
			callback.onFailure(apiClass.context.getString(R.string.network_error));
		}
	}
}
