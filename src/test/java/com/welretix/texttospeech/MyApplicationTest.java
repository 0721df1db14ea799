package com.welretix.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The sample list over two starts: the server announces a newer list, the first start downloads it, and the second
 * start, with that file on storage, parses it and the fresh download and still lists each sample once. A list file
 * cut short loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void twoStartsListTheServersSamplesOnceEach() throws Exception {
		AppHost.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ConfigCache config = ConfigCache.getInstance(app);
		// The refresh posted by MyApplication.onCreate runs once the main looper turns.
		for (int i = 0; i < 1200 && config.getMusicSampleVersion() < 1; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Version 1 shows that the refresh stored the version the server announced.
		assertEquals(1, config.getMusicSampleVersion());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView works = (ExpandableListView) home.findViewById(R.id.exp_list);
		// The wait is up to 1200 × 50 ms, about 60 s, until the first group has rows.
		for (int i = 0; i < 1200 && works.getExpandableListAdapter().getChildrenCount(0) == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The first start must have saved the downloaded list file.
		assertTrue(new File(CommonConfig.getSamplePlistPath()).exists());
		View group = works.getExpandableListAdapter().getGroupView(0, true, null, works);
		// The count in brackets is the number of samples in the group.
		assertEquals("精彩示例(5)", ((TextView) group.findViewById(R.id.bgm_col_name)).getText().toString());
		View row = works.getExpandableListAdapter().getChildView(0, 1, false, null, works);
		assertEquals("店铺开业促销", ((TextView) row.findViewById(R.id.work_name)).getText().toString());
		assertEquals("发音人:晓宇   背景音乐:钻石", ((TextView) row.findViewById(R.id.tts_info)).getText().toString());

		// The second start: nothing in memory, the first start's list file on storage, the server's list still newer.
		app.songs = null;
		List<List<Integer>> deliveries = new ArrayList<>();
		app.loadSongs(songs -> {
			List<Integer> ids = new ArrayList<>();
			for (VoiceRecord song : songs) {
				ids.add(song.id);
			}
			// Adds are made under the list's lock, because the callback may run off the test
			// thread.
			synchronized (deliveries) {
				deliveries.add(ids);
			}
		});
		// Two deliveries are expected, one from the stored file and one from the fresh download.
		// Each must list ids 1 to 5 exactly once, with no duplicates after merging.
		for (int i = 0; i < 1200 && deliveries.size() < 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(List.of(List.of(1, 2, 3, 4, 5), List.of(1, 2, 3, 4, 5)), deliveries);
	}

	@Test
	public void aListFileCutShortLoadsNothing() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ArrayList<VoiceRecord> before = app.songs;
		byte[] cut = "<plist version=\"1.0\"><array><dict><key>id</key>".getBytes(StandardCharsets.UTF_8);
		// run is called directly, so the parse happens on the test thread. A broken list must
		// never reach the callback.
		new PlistParseTask(app, new ByteArrayInputStream(cut), songs -> fail("no songs in a broken list")).run();
		// The same list object must remain, so a failed parse replaces nothing.
		assertSame(before, app.songs);
	}
}
