package com.welretix.texttospeech;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welretix.texttospeech.bl.storage.VoiceRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The sample list: a server list version newer than the local one makes loadSongs download and parse the server's plist. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void newerSampleListVersionDeliversTheServersSamples() throws Exception {
		AppHost.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// As a GrayControl answer announcing list version 1 would have stored it.
		app.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("musicsampleversion", "1")
				.putString("musicsampleurl", "http://www.service.example/sample/sample.plist").commit();
		AtomicReference<List<String>> titles = new AtomicReference<>();
		app.loadSongs(songs -> {
			List<String> list = new ArrayList<>();
			for (VoiceRecord song : new ArrayList<>(songs)) {
				list.add(song.title);
			}
			titles.set(list);
		});
		for (int i = 0; i < 200 && titles.get() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("早安问候", "天气预报", "生日祝福", "新闻播报", "晚安故事"), titles.get());
	}
}
