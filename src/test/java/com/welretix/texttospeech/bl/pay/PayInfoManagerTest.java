/*
 * Tests PayInfoManager.updatePayInfo against the host backend. While the user is logged out, a
 * call leaves UserInfo untouched. After registering, each call merges the server's answer into
 * UserInfo and PurchaseStore and raises serverUpdateIndex by one. The second answer also keeps the
 * purchases from the first.
 */
package com.welretix.texttospeech.bl.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.api.UserRegisterService;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Coin sync (c=1007): the server's answer is merged into UserInfo and PurchaseStore; nothing happens when logged out. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoManagerTest {

	/**
	 * Polls up to 1200 times with 50 ms sleeps, about 60 s, and idles the main looper each round
	 * so that callbacks posted to it run. On timeout it returns quietly, and the assertions after
	 * it fail instead.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void updatePayInfoMergesTheServersAnswerAndDoesNothingWhenLoggedOut() throws Exception {
		AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		UserInfo user = UserInfo.getInstance(app);
		PurchaseStore store = PurchaseStore.getInstance(app);
		PayInfoManager manager = PayInfoManager.getInstance(app);
		store.setLocalCoins(40);
		manager.updatePayInfo();
		// There is no state change to wait for, so a fixed 500 ms and one idle give any request
		// time to land before the checks that nothing changed.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, user.netCoins);
		assertEquals("0", user.serverUpdateIndex);

		new UserRegisterService(app).userRegister(new UserRegisterService.UserRegisterCallback() {
			public void onSuccess(String result) {
			}

			public void onFailure(String err) {
			}
		}, "email", "sync@example.com", "pw");
		waitFor(user::isLoggedIn);
		user.musicIds = new ArrayList<>(Arrays.asList("2"));
		store.setPurchaseBit(1);
		manager.updatePayInfo();
		waitFor(() -> "1".equals(user.serverUpdateIndex));

		// Music 3 and voice bit 2 bought since: the answer keeps the earlier purchases too.
		user.musicIds = new ArrayList<>(Arrays.asList("3"));
		store.setPurchaseBit(2);
		manager.updatePayInfo();
		waitFor(() -> "2".equals(user.serverUpdateIndex));
		assertEquals(Arrays.asList("2", "3"), user.musicIds);
		// Voice bits 1 and 2 combine to 1 | 2 = 3, and music id 2 from the first sync stays beside
		// 3.
		assertEquals(3, store.getPurchaseBit());
		assertEquals(40, user.netCoins);
		assertEquals(40, store.getLocalCoins());
	}
}
