/*
 * Starts a registration. userRegister copies the auth type, name and password into a
 * UserRegisterTask, runs it on a new thread and returns at once. The callback fires later on that
 * thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

// 注册服务 
public class UserRegisterService extends ApiBase {
	
	public UserRegisterService(Context context) {
		this.context = context;
	}
	
	// 用户注册语音合成的后台
	// authType指定身份验证服务提供商
	// authName–登录用户名
	// authPassword–认证密码
	public void userRegister (final UserRegisterCallback callback,
			String authType,
			String authName, String authPassword) {
		UserRegisterTask task = new UserRegisterTask(this, authType,
				authName, authPassword,
				callback);
		new Thread(task).start();
	}

	// 注册接口的回调接口
	public static interface UserRegisterCallback {
		void onSuccess(String message);
		void onFailure(String message);
	}
}
