/*
 * Robolectric test that reaches the samples screen the way a user does. With AppHost started, it
 * opens the home screen and waits for the works page to list at least five children in group 0. It
 * then clicks the more-samples view of child 4 and builds the samples screen from the started
 * intent. The list must show the five titles in order. Tapping item 2 must open the play screen
 * with that position and the whole list, and item 0's share button must send the share message
 * followed by two links.
 */
package com.welretix.texttospeech.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.play.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The samples screen, opened from the works screen's "更多示例" row. */
@RunWith(RobolectricTestRunner.class)
public class SamplesActivityTest {

	@Test
	public void listsTheBundledSamplesPlaysTheTappedOneAndSharesOne() throws Exception {
		AppHost.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView works = null;
		// Up to 1200 rounds of 50 ms; each round idles the looper and looks up page 0 again, since
		// the fragment and its list appear only after loading.
		for (int i = 0; i < 1200 && (works == null || works.getExpandableListAdapter().getChildrenCount(0) < 5); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			// This is the tag FragmentPagerAdapter gives the pager's page at position 0.
			Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
			works = page == null ? null : (ExpandableListView) page.getView().findViewById(R.id.exp_list);
		}
		ExpandableListAdapter groups = works.getExpandableListAdapter();
		// Drains the intents started so far, so the next one read is the one the click below
		// starts.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// Child 4 of group 0 is the row holding the more-samples view.
		groups.getChildView(0, 4, true, null, works).findViewById(R.id.more_samples).performClick();
		SamplesActivity samples = Robolectric.buildActivity(SamplesActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();

		ListView list = (ListView) samples.findViewById(R.id.work_list);
		String[] titles = { "生日祝福", "店铺开业促销", "睡前小故事", "会议通知", "新年问候" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.work_name)).getText());
		}

		// Taps position 2, with id 2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent play = shadowOf(samples).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("key_position", -1));
		// The list extra carries every sample, and index 2 must be the tapped one.
		assertEquals("睡前小故事", ((ArrayList<VoiceRecord>) play.getSerializableExtra("key_data_list")).get(2).title);

		list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
		// Sharing goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
		Intent send = shadowOf(samples).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the share message, then the share page for id 1, then the sample's file
		// link, each on its own line.
		assertEquals(samples.getString(R.string.shareMsg) + "\nwww.voiceapp.example/share/index.php?id=1\nhttp://www.service.example/sample/1.mp3",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
