/*
 * Sends a QQ user's profile to the app's third-party login service; it runs on the Looper of the
 * thread that created the manager, through Handler's no-argument constructor.
 */
package com.welretix.texttospeech.login;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.util.log.LogUtil;

class QqLoginHandler extends Handler {
	final ThirdPartLoginManager manager;

	QqLoginHandler(ThirdPartLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		Platform qqPlatform = (Platform) message.obj;
		LogUtil.debug("ThirdPartLogin", "qqHandler");

		ThirdPartyLoginService service = new ThirdPartyLoginService(
				manager.context);

		// Arguments in order: key "qq", user name, user id, user name again, gender, four empty
		// strings, then the icon.
		service.thirdPartyLogin(new QqLoginCallback(this), "qq",
				qqPlatform.getDb().getUserName(), qqPlatform.getDb().getUserId(),
				qqPlatform.getDb().getUserName(), qqPlatform.getDb().getUserGender(), "",
				"", "", "", qqPlatform.getDb().getUserIcon());
	}
}
