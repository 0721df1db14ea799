/*
 * Robolectric tests of the coin screens that reuse AccountTest's helpers. Each test starts AppHost
 * with 10 local coins in PurchaseStore and registers a user. It then drives the gift card,
 * recharge and recommend-code screens and checks their dialogs, toasts and the coin count.
 * tearDown waits for server threads the test started, as in AccountTest.
 */
package com.welretix.texttospeech.ui.usercenter;

import static com.welretix.texttospeech.ui.usercenter.AccountTest.open;
import static com.welretix.texttospeech.ui.usercenter.AccountTest.register;
import static com.welretix.texttospeech.ui.usercenter.AccountTest.waitForAnswer;
import static com.welretix.texttospeech.ui.usercenter.AccountTest.waitForServerCalls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Coin market (gift card, recharge) and recommend codes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	private PurchaseStore store;
	private Set<Thread> threadsBefore;

	@Before
	public void setUp() throws Exception {
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
		AppHost.start();
		store = PurchaseStore.getInstance(RuntimeEnvironment.getApplication());
		// Every test starts from 10 local coins, so any gain or loss shows against that number.
		store.setLocalCoins(10);
	}

	@After
	public void tearDown() throws Exception {
		waitForServerCalls(threadsBefore);
	}

	@Test
	public void giftCardAndRechargeOrdersAreRefusedAndAddNoCoins() throws Exception {
		register("market@example.com", "pw");
		CoinMarketActivity screen = open(CoinMarketActivity.class, R.id.card_code, "GIFT-0001");
		assertEquals("我的金币：10", ((TextView) screen.findViewById(R.id.coin_count)).getText().toString());
		screen.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		// A refused gift card answers in an alert dialog, not a toast.
		assertEquals("礼品卡无效或已被使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		for (int button : new int[] { R.id.recharge_weixin, R.id.recharge_alipay }) {
			// Clearing the toasts ensures the one checked below comes from this button, not the
			// previous one.
			ShadowToast.reset();
			screen.findViewById(button).performClick();
			waitForAnswer();
			assertEquals("订单未支付：支付服务暂不可用", ShadowToast.getTextOfLatestToast());
		}
		// Neither the card nor the two orders changed the 10 coins.
		assertEquals(10, store.getLocalCoins());
	}

	@Test
	public void recommendCodeOfAnotherUserAdds20CoinsAndOwnCodeIsRefused() throws Exception {
		register("friend@example.com", "pw");
		// The code shown is the user id (asserted below), so the friend's id serves as the
		// friend's code.
		String friendCode = UserInfo.getInstance(null).userId;
		// Registering again makes the newcomer the logged-in account.
		register("newcomer@example.com", "pw");
		RecommendActivity recommend = open(RecommendActivity.class);
		String ownCode = ((TextView) recommend.findViewById(R.id.my_code)).getText().toString();
		assertEquals(UserInfo.getInstance(null).userId, ownCode);
		recommend.findViewById(R.id.input_recommend).performClick();
		assertEquals(InputRecommendActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());

		InputRecommendActivity input = open(InputRecommendActivity.class, R.id.input_code, ownCode);
		input.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		assertEquals("不能使用自己的推荐码", ShadowToast.getTextOfLatestToast());
		// Your own code is refused and the coins stay at 10.
		assertEquals(10, store.getLocalCoins());

		input = open(InputRecommendActivity.class, R.id.input_code, friendCode);
		input.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		assertEquals("推荐码激活成功", ShadowToast.getTextOfLatestToast());
		// Another user's code adds 20, so 10 becomes 30.
		assertEquals(30, store.getLocalCoins());

		input = open(InputRecommendActivity.class, R.id.input_code, friendCode);
		input.findViewById(R.id.confirm).performClick();
		waitForAnswer();
		// A second activation is refused, and the count stays 30.
		assertEquals("每个账号只能激活一次推荐码", ShadowToast.getTextOfLatestToast());
		assertEquals(30, store.getLocalCoins());
	}
}
