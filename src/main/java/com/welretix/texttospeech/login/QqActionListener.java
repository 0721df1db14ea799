/*
 * Receives ShareSDK's result for a QQ authorization and passes the authorized Platform to the
 * manager's QQ handler, so the server login runs on that handler's thread rather than inside the
 * SDK callback.
 */
package com.welretix.texttospeech.login;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.welretix.util.log.LogUtil;

import java.util.HashMap;

class QqActionListener implements PlatformActionListener {

	private final ThirdPartLoginManager.LoginListener listener;

	final ThirdPartLoginManager manager;

	QqActionListener(ThirdPartLoginManager manager,
			ThirdPartLoginManager.LoginListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// Every SDK error gives the caller the same fixed network-error message; the Throwable is
		// ignored.
		listener.onLoginError("网络异常，请稍候重试。");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> map) {
		LogUtil.debug("ThirdPartLogin", "UserName:"
				+ platform.getDb().getUserName() + "UserId:"
				+ platform.getDb().getUserId() + "UserIcon:"
				+ platform.getDb().getUserIcon() + "UserGender:"
				+ platform.getDb().getUserGender());
		// obj carries the Platform, which QqLoginHandler casts back to read the user's profile.
		Message message = new Message();
		message.what = 0;
		message.obj = platform;
		manager.qqHandler.sendMessage(message);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel is only logged; the login listener is never told.
		LogUtil.debug("ThirdPartLogin", "onCancel");

	}
}
