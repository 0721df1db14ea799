/*
 * Tests that UserInfo and PurchaseStore keep their data in files under the conf folder that
 * round-trip into a fresh instance. A purchase file holding plain JSON is read as zero coins and
 * no purchases. The UserInfo singleton is cleared through reflection so that getInstance reads the
 * file again. The files are checked not to hold the email in clear text.
 */
package com.welretix.texttospeech.bl.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.welretix.texttospeech.bl.config.CommonConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The account and purchase files kept encrypted (CryptoUtils) under the conf folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalAccountFilesTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Creates the conf folder first, since the saves write their files inside it.
		new File(CommonConfig.getConfPath()).mkdirs();
	}

	@Test
	public void userInfoSavedIsReadBackEncrypted() throws Exception {
		UserInfo user = UserInfo.getInstance(context);
		user.userName = "小明";
		user.sex = 1;
		user.email = "ming@mail.example";
		user.netCoins = 35;
		user.userId = "42";
		user.sessionId = "sid-7";
		user.musicIds = new java.util.ArrayList<String>(Arrays.asList("3", "8"));
		user.save();

		Field instance = UserInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the static instance field drops the cached UserInfo, so the next getInstance
		// builds a new object from the saved file rather than returning the one just filled.
		instance.set(null, null);
		UserInfo read = UserInfo.getInstance(context);
		assertEquals("小明", read.userName);
		assertEquals(1, read.sex);
		assertEquals("ming@mail.example", read.email);
		assertEquals(35, read.netCoins);
		assertEquals("42", read.userId);
		assertEquals("sid-7", read.sessionId);
		assertEquals(Arrays.asList("3", "8"), read.musicIds);
		for (File f : new File(CommonConfig.getConfPath()).listFiles()) {
			assertFalse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("ming@"));
		}
	}

	@Test
	public void purchasesPersistAndAPlainTextFileCountsAsNone() throws Exception {
		PurchaseStore store = PurchaseStore.getInstance(context);
		store.setLocalCoins(120);
		store.setPurchaseBit(0b101);
		// A second PurchaseStore, built directly, reads back the file the singleton wrote.
		PurchaseStore reread = new PurchaseStore(context);
		assertEquals(120, reread.getLocalCoins());
		assertEquals(0b101, reread.getPurchaseBit());

		// getSettingsPath is private and static, hence the reflection and the invoke with a null
		// target.
		Method path = PurchaseStore.class.getDeclaredMethod("getSettingsPath");
		path.setAccessible(true);
		File file = new File((String) path.invoke(null));
		// Overwrites the file with unencrypted JSON using the same field names; a store built from
		// it reads 0 coins and 0 purchase bits.
		Files.write(file.toPath(), "{\"localCoinCount\":999,\"voicePurchaseBit\":7}".getBytes(StandardCharsets.UTF_8));
		PurchaseStore tampered = new PurchaseStore(context);
		assertEquals(0, tampered.getLocalCoins());
		assertEquals(0, tampered.getPurchaseBit());
	}
}
