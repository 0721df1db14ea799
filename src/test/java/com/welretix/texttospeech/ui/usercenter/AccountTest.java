/*
 * Robolectric tests of the account screens against the AppHost server. setUp starts it and blanks
 * the shared UserInfo singleton; each test fills a screen's text fields through open, clicks its
 * button and waits for the answer. It then checks toasts, the next started activity and the
 * UserInfo and PurchaseStore state. Answers arrive on other threads, so waitFor polls while idling
 * the main looper, and tearDown waits until every server-API thread the test started has ended.
 * CoinsTest reuses the static helpers.
 */
package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Register, email and third-party login, find password, profile save and logout, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private UserInfo user;
	private Set<Thread> threadsBefore;

	@Before
	public void setUp() throws Exception {
		// Snapshot of the live threads, so that tearDown can tell which ones this test started.
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
		AppHost.start();
		user = UserInfo.getInstance(RuntimeEnvironment.getApplication());
		// The chained assignment blanks all four fields; later steps blank userId and sessionId
		// alone to log the account out.
		user.userId = user.sessionId = user.email = user.userName = "";
		user.serverUpdateIndex = "0";
		user.netCoins = 0;
	}

	@After
	public void tearDown() throws Exception {
		waitForServerCalls(threadsBefore);
	}

	/**
	 * Waits until no thread started since {@code before} runs (or is about to run) a call of the app's server API, such as a
	 * coin sync, so that its answer reaches no later test.
	 */
	static void waitForServerCalls(Set<Thread> before) throws InterruptedException {
		// A new thread with a stack of one frame or none counts as busy, since it may not yet have
		// entered the API code.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> !before.contains(e.getKey()) && (e.getValue().length <= 1
				|| Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.welretix.texttospeech.bl.api.")))));
	}

	/**
	 * Gives up without failing after 1200 rounds of 50 ms, about a minute, unlike
	 * VoiceFixture.waitFor; callers assert the outcome themselves.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Waits until the screen's progress dialog is dismissed, i.e. the server has answered. */
	static void waitForAnswer() throws InterruptedException {
		// Assumes the click opened a dialog: with none, getLatestDialog returns null and this
		// check throws.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * idsAndTexts alternates a view id and the text for that EditText; setup() has already resumed
	 * the screen.
	 */
	static <T extends Activity> T open(Class<T> screen, Object... idsAndTexts) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
		return activity;
	}

	static RegisterActivity register(String email, String password) throws InterruptedException {
		RegisterActivity screen = open(RegisterActivity.class, R.id.input_mail, email, R.id.input_pd, password, R.id.confirm_pd, password);
		screen.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		return screen;
	}

	private LoginActivity login(String email, String password) throws InterruptedException {
		LoginActivity screen = open(LoginActivity.class, R.id.input_mail, email, R.id.input_pd, password);
		screen.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		return screen;
	}

	@Test
	public void registerCreatesAccountThenOpensCompleteInfoAndRefusesTakenName() throws Exception {
		// After registering, the user is logged in and the complete-info screen starts next;
		// saving a name there raises local coins from 5 to 25.
		RegisterActivity screen = register("reg@example.com", "pw");
		assertTrue(user.isLoggedIn());
		assertEquals(UserInoComppleteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		PurchaseStore.getInstance(screen).setLocalCoins(5);
		UserInoComppleteActivity complete = open(UserInoComppleteActivity.class, R.id.input_username, "新人");
		complete.findViewById(R.id.confirm).performClick();
		waitFor(complete::isFinishing);
		assertEquals(25, PurchaseStore.getInstance(screen).getLocalCoins());

		// The same email again is refused with a toast, and no next screen starts.
		screen = register("reg@example.com", "other");
		assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void emailLoginChecksFieldsAndPasswordThenStoresProfileAndSyncsCoins() throws Exception {
		LoginActivity screen = open(LoginActivity.class, R.id.input_mail, "login@example.com");
		// A missing password is caught on the screen itself: a toast and no progress dialog.
		screen.findViewById(R.id.confirm).performClick();
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		register("login@example.com", "right");
		// Blanking the ids logs out the account that register logged in.
		user.userId = user.sessionId = "";

		login("login@example.com", "wrong");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(user.isLoggedIn());

		PurchaseStore.getInstance(screen).setLocalCoins(7);
		screen = login("login@example.com", "right");
		assertTrue(screen.isFinishing());
		assertTrue(user.isLoggedIn());
		assertEquals("login@example.com", user.email);
		// serverUpdateIndex moving from 0 to 1 marks the end of the coin sync, which has then
		// reported the 7 local coins as netCoins.
		waitFor(() -> "1".equals(user.serverUpdateIndex));
		assertEquals(7, user.netCoins);
	}

	@Test
	public void qqWeiboAndWechatLoginEachLogInThroughTheServer() throws Exception {
		Set<String> userIds = new HashSet<>();
		// Each third-party button logs in a different user, so the set ends with three distinct
		// ids.
		for (int button : new int[] { R.id.login_qq, R.id.login_sina, R.id.login_weixin }) {
			user.userId = user.sessionId = "";
			LoginActivity screen = open(LoginActivity.class);
			screen.findViewById(button).performClick();
			waitFor(screen::isFinishing);
			assertTrue(user.isLoggedIn());
			userIds.add(user.userId);
		}
		assertEquals(3, userIds.size());
	}

	@Test
	public void findPasswordShowsTheServersText() throws Exception {
		register("lost@example.com", "pw");
		FindpasswordActivity screen = open(FindpasswordActivity.class, R.id.input_mail, "lost@example.com");
		screen.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		assertEquals("密码重置邮件已发送到 lost@example.com", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the reset mail.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void profileSaveReachesTheServerAndLogoutClearsTheAccount() throws Exception {
		register("profile@example.com", "pw");
		UserInfoActivity screen = open(UserInfoActivity.class, R.id.username, "小明", R.id.wx, "xm01");
		screen.findViewById(R.id.confirm).performClick();
		waitFor(() -> "资料已保存".equals(ShadowToast.getTextOfLatestToast()));
		// Blanked locally, so the values checked after the login can only come from the server.
		user.userName = user.weixin = "";
		login("profile@example.com", "pw");
		assertEquals("小明", user.userName);
		assertEquals("xm01", user.weixin);

		UserInfoActivity logout = open(UserInfoActivity.class);
		// The skip button logs out and clears the name and email.
		logout.findViewById(R.id.skip).performClick();
		waitFor(logout::isFinishing);
		assertFalse(user.isLoggedIn());
		assertEquals("", user.userName);
		assertEquals("", user.email);
	}
}
