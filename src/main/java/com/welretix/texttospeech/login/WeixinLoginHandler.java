/*
 * Sends a WeChat user's profile to the app's third-party login service on the Looper of the thread
 * that constructed the manager, through Handler's default constructor.
 */
package com.welretix.texttospeech.login;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.welretix.texttospeech.bl.api.ThirdPartyLoginService;
import com.welretix.util.log.LogUtil;

class WeixinLoginHandler extends Handler {
	final ThirdPartLoginManager manager;

	WeixinLoginHandler(ThirdPartLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		Platform weixinPlatform = (Platform) message.obj;
		LogUtil.debug("ThirdPartLogin", "weixinHandler");

		ThirdPartyLoginService service = new ThirdPartyLoginService(
				manager.context);

		// Arguments in order: key "weixin", user name, user id, user name again, gender, four
		// empty strings, then the icon.
		service.thirdPartyLogin(new WeixinLoginCallback(this), "weixin",
				weixinPlatform.getDb().getUserName(), weixinPlatform.getDb()
						.getUserId(), weixinPlatform.getDb().getUserName(),
				weixinPlatform.getDb().getUserGender(), "", "", "", "",
				weixinPlatform.getDb().getUserIcon());
	}

}
