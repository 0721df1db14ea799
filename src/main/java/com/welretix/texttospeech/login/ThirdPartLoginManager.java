/*
 * Entry point for QQ, Sina Weibo and WeChat sign-in through ShareSDK. Each login method stores the
 * caller's listener, clears the platform's saved account, registers an action listener and
 * requests the user's profile. That listener forwards the Platform to the matching handler, whose
 * service callback reports back through the stored listener. Only one listener is held, so the
 * most recent login call decides who is notified.
 */
package com.welretix.texttospeech.login;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welretix.util.log.LogUtil;

public class ThirdPartLoginManager {

	private static ThirdPartLoginManager instance;

	Context context;

	/**
	 * The handlers are created while the manager is constructed, so they bind to the Looper of the
	 * thread that first calls getInstance.
	 */
	Handler qqHandler = new QqLoginHandler(this);

	Handler sinaHandler = new SinaLoginHandler(this);

	Handler weixinHandler = new WeixinLoginHandler(this);

	LoginListener listener;

	/**
	 * The context from the first call is kept for the life of the process; later context arguments
	 * are ignored.
	 */
	public static synchronized ThirdPartLoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThirdPartLoginManager(context);
		}
		return instance;
	}

	private ThirdPartLoginManager(Context context) {
		this.context = context;
		ShareSDK.initSDK(this.context);
	}

	public void loginQq(LoginListener listener) {
		this.listener = listener;
		// Removing the saved account first means a stored authorization from an earlier login is
		// not reused.
		this.removeQqAccount();
		Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
		platform.setPlatformActionListener(new QqActionListener(this, listener));
		// Passing null asks for the authorized user's own profile; the result arrives in the
		// action listener.
		platform.showUser(null);
	}

	public void loginSina(LoginListener listener) {
		LogUtil.verbose("ThirdPartLogin", "enter");
		this.listener = listener;
		this.removeSinaAccount();
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		platform.setPlatformActionListener(new SinaActionListener(this, listener));
		platform.showUser(null);
	}

	public void loginWeixin(LoginListener listener) {
		this.listener = listener;
		this.removeWeixinAccount();
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		platform.setPlatformActionListener(new WeixinActionListener(this, listener));
		platform.showUser(null);
	}

	public void removeQqAccount() {
		Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
		platform.removeAccount();
	}

	public void removeSinaAccount() {
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		platform.removeAccount();
	}

	public void removeWeixinAccount() {
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		platform.removeAccount();
	}

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginError(String error);

	}

}
