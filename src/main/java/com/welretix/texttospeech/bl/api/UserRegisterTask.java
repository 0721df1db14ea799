/*
 * Registers a new account and keeps its session and credentials. run posts cmd, the base object
 * from buildBaseParams and a param object with the auth type, name and password. On status "0", it
 * stores the returned user id and session id, together with the caller's own auth type, name and
 * password, in the UserInfo singleton. It then saves it and passes descinfo to onSuccess.
 * Otherwise descinfo goes to onFailure, and any exception sends the localized network_error string
 * to onFailure.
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

// 异步任务：用户注册成为语音合成后台的用户
// authType指定身份验证服务提供商
// authName–登录用户名
// authPassword–密码
class UserRegisterTask implements Runnable {
	/**
	 * Provides buildBaseParams and the context for UserInfo and the error string.
	 */
	final UserRegisterService apiClass;
	private final String authType;
	private final String authName;
	private final String authPassword;
	private final UserRegisterService.UserRegisterCallback callback;

	UserRegisterTask(UserRegisterService apiClass,
			String authType,
			String authName, String authPassword,
			UserRegisterService.UserRegisterCallback callback) {
		this.apiClass = apiClass;
		this.authType = authType;
		this.authName = authName;
		this.authPassword = authPassword;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			String params = "";
			// 1、构造请求参数
			String requesttime = DateUtils.formatCompactTime();
			String accessVal = "YOUR_APP_ID";
			// t carries the compact request time and a carries accessVal.
			String serviceUrl = String.format("%sapi.php?c=1003&v=1.0&t=%s&a=%s", "http://biz.speech.example/tts/", requesttime, accessVal);

			// 2、构造请求数据参数
			URL url = new URL(serviceUrl);
			JSONObject jObject = new JSONObject();
			{
				jObject.put("cmd", "UserRegister");
				jObject.put("base", apiClass.buildBaseParams());
				JSONObject paramObject = new JSONObject();
				paramObject.put("authtype", authType);
				paramObject.put("authname", authName);
				paramObject.put("authpassword", authPassword);
				jObject.put("param", paramObject);
			}
			params = jObject.toString();

			// 3、发送请求 获取反馈信息
			{
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the connect phase is capped at 20000 ms.
				conn.setConnectTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Charset", "UTF-8");
				DataOutputStream os = new DataOutputStream(conn.getOutputStream());
				os.write(params.getBytes("utf8"));
				os.flush();
				// getInputStream sends the request after the close and throws on an HTTP error
				// status.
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
						// Any status other than "0" lands here with the server's descinfo.
						callback.onFailure(jObject.getString("descinfo"));
						return;
					} else {
						UserInfo.getInstance(apiClass.context).userId = jObject.getString("userid");
						UserInfo.getInstance(apiClass.context).sessionId = jObject.getString("sid");
						// Unlike login, the stored credentials are the ones this task was given,
						// not values from the reply. Profile fields in UserInfo are left as they
						// were.
						UserInfo.getInstance(apiClass.context).authType = authType;
						UserInfo.getInstance(apiClass.context).authName = authName;
						UserInfo.getInstance(apiClass.context).authPassword = authPassword;
						// A missing userid or sid throws before the credentials are assigned and
						// before save.
						UserInfo.getInstance(apiClass.context).save();
						callback.onSuccess(jObject.getString("descinfo"));
						return;
					}
				}
			}
		} catch (Exception e) {
			// Also runs if onSuccess throws.
			callback.onFailure(apiClass.context.getString(R.string.network_error));
		}
	}
}
