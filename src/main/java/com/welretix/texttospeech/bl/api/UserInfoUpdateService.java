/*
 * Pushes the profile held on the device to the server. updateUserInfo runs a UserInfoUpdateTask on
 * a new thread and returns at once; the callback fires on that thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

public class UserInfoUpdateService extends ApiBase {
	
	public UserInfoUpdateService(Context context) {
		this.context = context;
	}
	
	public void updateUserInfo (final UserInfoUpdateCallback callback) {
		UserInfoUpdateTask task = new UserInfoUpdateTask(this, callback);
		new Thread(task).start();
	}

	// 更新用户信息接口的回调接口
	public static interface UserInfoUpdateCallback {
		void onSuccess(String message);
		void onFailure(String message);
	}
}
