/*
 * Handles the server's reply to a Sina Weibo login: success notifies the manager's stored listener
 * and then refreshes payment info, and failure forwards the error text.
 */
package com.welretix.texttospeech.login;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.texttospeech.bl.pay.PayInfoManager;

class SinaLoginCallback implements ThirdPartyLoginService.ThirdPartyLoginCallback {
	final SinaLoginHandler sinaHandler;

	SinaLoginCallback(SinaLoginHandler sinaHandler) {
		this.sinaHandler = sinaHandler;
	}

	@Override
	public void onSuccess(String message) {
		// Notifies whichever listener the manager holds now, which a later login call may have
		// replaced.
		sinaHandler.manager.listener.onLoginSuccess();
		PayInfoManager.getInstance(sinaHandler.manager.context).updatePayInfo();
	}

	@Override
	public void onFailure(String error) {
		sinaHandler.manager.listener.onLoginError(error);
	}
}
