/*
 * Handles the server's reply to a WeChat login: success notifies the manager's stored listener and
 * then refreshes payment info, and failure passes the error on.
 */
package com.welretix.texttospeech.login;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.texttospeech.bl.pay.PayInfoManager;

class WeixinLoginCallback implements ThirdPartyLoginService.ThirdPartyLoginCallback {
	final WeixinLoginHandler weixinHandler;

	WeixinLoginCallback(WeixinLoginHandler weixinHandler) {
		this.weixinHandler = weixinHandler;
	}

	@Override
	public void onSuccess(String message) {
		// Reads the manager's listener at call time, so it reaches the caller of the latest login
		// method.
		weixinHandler.manager.listener.onLoginSuccess();
		PayInfoManager.getInstance(weixinHandler.manager.context)
				.updatePayInfo();
	}

	@Override
	public void onFailure(String error) {
		weixinHandler.manager.listener.onLoginError(error);
	}
}
