/*
 * Runs the app without calling AppHost.start, so no backend proxy is set. It checks three things.
 * loadSongs still delivers the five bundled sample records with their fields. The splash starts
 * with the configuration defaults and opens HomeActivity after 1.5 s. Pressing back during the
 * splash and destroying it starts nothing.
 */
package com.welretix.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The app with no server: no AppHost here, so no proxy is set and the fixed hosts are unreachable. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

	@Test
	public void bundledSampleListLoadsIntoRecords() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		AtomicReference<ArrayList<VoiceRecord>> loaded = new AtomicReference<>();
		// The loop sleeps without idling the main looper, so it passes only if the list arrives
		// from another thread; the AtomicReference carries it across, and the wait is capped at
		// 1200 × 50 ms = 60 s.
		app.loadSongs(loaded::set);
		for (int i = 0; i < 1200 && loaded.get() == null; i++) {
			Thread.sleep(50);
		}

		ArrayList<VoiceRecord> songs = loaded.get();
		assertEquals(5, songs.size());
		VoiceRecord first = songs.get(0);
		assertEquals(1, first.id);
		assertEquals("生日祝福", first.title);
		assertEquals("晓美", first.voiceName);
		assertEquals("钻石", first.bgMusicName);
		assertEquals("http://www.service.example/sample/1.mp3", first.ossMp3Url);
		assertEquals("http://www.service.example/sample/1.lrc", first.ossLrcUrl);
		assertEquals(12000.0, first.duration, 0);
		assertEquals("会议通知", songs.get(3).title);
	}

	@Test
	public void appStartsWithConfigDefaults() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		// Runs whatever the start posted to the main looper before the defaults are read.
		shadowOf(Looper.getMainLooper()).idle();

		ConfigCache config = ConfigCache.getInstance(splash);
		assertEquals("0", config.getNewVersionCode());
		assertEquals(0, config.getMusicSampleType());
		assertEquals(0, config.getMusicSampleVersion());

		// The splash's next activity shows up only after 1500 ms of looper time, and by then the
		// splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building HomeActivity from the splash's intent checks that it sets up without throwing
		// when offline.
		Robolectric.buildActivity(HomeActivity.class, next).setup();
	}

	@Test
	public void backDuringTheSplashOpensNoHomeScreen() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed and the activity destroyed before the delay runs out, so idling past
		// 1500 ms afterwards must start no activity.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
