/*
 * Receives ShareSDK's result for a WeChat authorization and forwards the authorized Platform to
 * the manager's WeChat handler, which carries out the server login.
 */
package com.welretix.texttospeech.login;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.welretix.util.log.LogUtil;

import java.util.HashMap;

class WeixinActionListener implements PlatformActionListener {

	private final ThirdPartLoginManager.LoginListener listener;

	final ThirdPartLoginManager manager;

	WeixinActionListener(ThirdPartLoginManager manager,
			ThirdPartLoginManager.LoginListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// Every SDK error reaches the caller as the same fixed network-error message; the
		// Throwable is dropped.
		listener.onLoginError("网络异常，请稍候重试。");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> map) {
		LogUtil.verbose("ThirdPartLogin",
				"UserName:" + platform.getDb().getUserName() + "UserId:"
						+ platform.getDb().getUserId() + "UserIcon:"
						+ platform.getDb().getUserIcon());
		// The Platform rides in obj, and WeixinLoginHandler casts it back to read the profile.
		Message message = new Message();
		message.what = 0;
		message.obj = platform;
		manager.weixinHandler.sendMessage(message);
	}

	/**
	 * Cancel is ignored entirely, with no log entry and no listener call.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}
}
