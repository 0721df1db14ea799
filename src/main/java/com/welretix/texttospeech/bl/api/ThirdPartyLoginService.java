/*
 * Starts a login with an external account. thirdPartyLogin copies the provider, credentials and
 * profile fields into a ThirdPartyLoginTask, runs it on a new thread and returns at once. The
 * result arrives later through the callback on that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

// 第三方登录服务 
public class ThirdPartyLoginService extends ApiBase {
	
	public ThirdPartyLoginService(Context context) {
		this.context = context;
	}
	
	// 用第三方账号登录语音合成的后台
	// providerID指定第三方登录的登录服务提供商
	// authName–登录用户名
	// authPassword–认证密码
	public void thirdPartyLogin (final ThirdPartyLoginCallback callback,
			String providerID,
			String authName, String authPassword,
			String userName, String sex, String qq, String telephone, String weixin, String email, String photo) {
		// providerID becomes the task's authType and is sent to the server under the key authtype.
		ThirdPartyLoginTask task = new ThirdPartyLoginTask(this, providerID,
				authName, authPassword,
				userName, sex, qq, telephone, weixin, email, photo,
				callback);
		new Thread(task).start();
	}

	// 第三方登录接口的回调接口
	public static interface ThirdPartyLoginCallback {
		void onSuccess(String message);
		void onFailure(String message);
	}
}
