package com.welretix.texttospeech.config;

import static org.junit.Assert.assertEquals;

import com.welretix.texttospeech.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start asks GrayControl (c=1017) for the server's configuration and keeps its keys. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {

	@Test
	public void startRefreshStoresTheServersKeys() throws Exception {
		AppHost.start();
		ConfigCache config = ConfigCache.getInstance(RuntimeEnvironment.getApplication());
		// Nothing has been stored before the looper turns.
		assertEquals(0, config.getOnlineMusicCount());
		// The refresh posted by MyApplication.onCreate runs once the main looper turns.
		for (int i = 0; i < 1200 && config.getMusicSampleUrl().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			// The sleep lets the request's thread run. 1200 rounds of 50 ms cap the wait near 60
			// s.
			Thread.sleep(50);
		}
		// These are the values the server answers with.
		assertEquals("http://www.service.example/sample/sample.plist", config.getMusicSampleUrl());
		assertEquals(1, config.getOnlineMusicCount());
		assertEquals("0", config.getNewVersionCode());
	}
}
