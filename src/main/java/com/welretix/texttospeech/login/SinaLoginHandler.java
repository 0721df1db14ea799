/*
 * Sends a Sina Weibo user's profile to the app's third-party login service from the Looper of the
 * thread that built the manager, through Handler's default constructor.
 */
package com.welretix.texttospeech.login;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.util.log.LogUtil;

class SinaLoginHandler extends Handler {

	final ThirdPartLoginManager manager;

	SinaLoginHandler(ThirdPartLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		Platform sinaPlatform = (Platform) message.obj;

		LogUtil.debug("ThirdPartLogin", "sinaHandler");

		ThirdPartyLoginService service = new ThirdPartyLoginService(
				manager.context);

		// Arguments in order: key "sina", user name, user id, user name again, gender, four empty
		// strings, then the icon.
		service.thirdPartyLogin(new SinaLoginCallback(this), "sina",
				sinaPlatform.getDb().getUserName(),
				sinaPlatform.getDb().getUserId(), sinaPlatform.getDb()
						.getUserName(), sinaPlatform.getDb().getUserGender(),
				"", "", "", "", sinaPlatform.getDb().getUserIcon());
	}
}
