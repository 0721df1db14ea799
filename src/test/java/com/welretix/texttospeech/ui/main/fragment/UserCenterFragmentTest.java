/*
 * Robolectric tests of the home screen's user center page. setUp starts AppHost, opens the home
 * screen and empties the user and session ids so the user is logged out. It then sets 30 local
 * coins, switches to the user tab and drains the intents started so far. Logged out, the page
 * shows the coins and a login prompt, and buying coins only shows a toast. A user info update
 * after login fills in the name and loads the avatar from the photo value, and a coin grant
 * refreshes the count. A destroyed home screen keeps its old count.
 */
package com.welretix.texttospeech.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.purchase.CoinManager;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.usercenter.AboutActivity;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.RecommendActivity;
import com.welretix.texttospeech.ui.usercenter.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user center page of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

	/**
	 * Shared by every test: the open home screen and the user data it reads.
	 */
	HomeActivity home;
	UserInfo user;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		user = UserInfo.getInstance(home);
		// Empty ids make the page treat the user as logged out.
		user.userId = "";
		user.sessionId = "";
		PurchaseStore.getInstance(home).setLocalCoins(30);
		home.findViewById(R.id.tabbar_usercenter_id).performClick();
		ShadowLooper.idleMainLooper();
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the permission requests of the home screen's start
		}
	}

	String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view and returns the class name of the screen it started; fails if nothing was
	 * started.
	 */
	String opened(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutShowsCoinsAndLeadsToLogin() {
		assertEquals("我的金币：30", text(R.id.coin_count));
		assertEquals("点击登录，领取金币", text(R.id.username));
		assertEquals(LoginActivity.class.getName(), opened(R.id.usericon));
		home.findViewById(R.id.buy_coin).performClick();
		// Logged out, buying coins shows only a toast and starts nothing.
		assertEquals("登录后才可以购买金币", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(RecommendActivity.class.getName(), opened(R.id.share_get_coin));
		assertEquals(HelpActivity.class.getName(), opened(R.id.help));
		assertEquals(AboutActivity.class.getName(), opened(R.id.about));

		// Adding 20 to the 30 set in setUp must show 50 once posted updates run.
		CoinManager.getInstance(home).addCoins(20);
		ShadowLooper.idleMainLooper();
		assertEquals("我的金币：50", text(R.id.coin_count));
	}

	/** Logs in with the photo, sends the update and waits for the avatar to change. */
	BitmapDrawable avatarAfterLoginWith(String photo) throws Exception {
		// Non-empty ids make the page treat the user as logged in.
		user.userId = "7";
		user.sessionId = "s7";
		user.photo = photo;
		ImageView avatar = (ImageView) home.findViewById(R.id.usericon);
		// The old drawable is kept so the loop can tell when the avatar is replaced; the wait is
		// up to about a minute.
		Drawable before = avatar.getDrawable();
		UserCenterFragment.sendUserInfoUpdate();
		for (int i = 0; i < 1200 && avatar.getDrawable() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The new avatar is expected to be a BitmapDrawable, whose bitmap may be null.
		return (BitmapDrawable) avatar.getDrawable();
	}

	@Test
	public void loginBroadcastShowsNameAndAvatarAndLeadsToProfile() throws Exception {
		user.userName = "小明";
		// A width of 64 shows the image was decoded from the link.
		assertEquals(64, avatarAfterLoginWith("http://www.service.example/avatar.png").getBitmap().getWidth());
		assertEquals("小明", text(R.id.username));
		assertEquals(UserInfoActivity.class.getName(), opened(R.id.usericon));
	}

	@Test
	public void photoThatIsNoUrlLeavesAnEmptyAvatar() throws Exception {
		// A photo value that is no URL still replaces the avatar, but with a drawable holding no
		// bitmap.
		assertNull(avatarAfterLoginWith("avatar.png").getBitmap());
	}

	@Test
	public void aClosedHomeScreenTakesNoMoreUpdates() {
		// A second home screen is opened and destroyed; its coin view must keep 30 while the open
		// screen goes to 50.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView closedCoins = (TextView) closed.get().findViewById(R.id.coin_count);
		closed.destroy();
		CoinManager.getInstance(home).addCoins(20);
		ShadowLooper.idleMainLooper();
		assertEquals("我的金币：50", text(R.id.coin_count));
		assertEquals("我的金币：30", closedCoins.getText().toString());
	}
}
