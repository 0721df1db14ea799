/*
 * Handles the server's reply to a QQ login: success notifies the manager's current listener and
 * then refreshes payment info, and failure passes the server's error text on.
 */
package com.welretix.texttospeech.login;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.texttospeech.bl.pay.PayInfoManager;

class QqLoginCallback implements ThirdPartyLoginService.ThirdPartyLoginCallback {
	final QqLoginHandler qqHandler;

	QqLoginCallback(QqLoginHandler qqHandler) {
		this.qqHandler = qqHandler;
	}

	@Override
	public void onSuccess(String message) {
		// Uses the listener last stored on the manager, which any later login call replaces.
		qqHandler.manager.listener.onLoginSuccess();
		PayInfoManager.getInstance(qqHandler.manager.context).updatePayInfo();
	}

	@Override
	public void onFailure(String error) {
		qqHandler.manager.listener.onLoginError(error);
	}
}
