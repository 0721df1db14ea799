/*
 * Starts a credential login. userLogin copies the auth type, name and password into a
 * UserLoginTask, runs it on a new thread and returns at once. The callback fires later on that
 * thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

// 登录服务 
public class UserLoginService extends ApiBase {
	
	public UserLoginService(Context context) {
		this.context = context;
	}
	
	// 用户登录语音合成的后台
	// authType指定身份验证服务提供商
	// authName–登录用户名
	// authPassword–认证密码
	public void userLogin (final UserLoginCallback callback,
			String authType,
			String authName, String authPassword) {
		UserLoginTask task = new UserLoginTask(this, authType,
				authName, authPassword,
				callback);
		new Thread(task).start();
	}
	
	// 登录接口的回调接口
	public static interface UserLoginCallback {
		void onSuccess(String message);
		void onFailure(String message);
	}
}
