/*
 * Drives the home screen's expandable works list under Robolectric against the real VoiceDataDb.
 * setUp empties the database, saves one work with a PCM file on disk, opens HomeActivity and waits
 * for the samples group to fill before expanding both groups. Group 0 holds the samples and group
 * 1 the saved works. Rows are read through child(), which maps a group and child pair to a visible
 * view, so layout() must run after any change that rebuilds rows. The tests check row texts, the
 * intents started for PlayActivity and SamplesActivity, the note dialog, and removal of a record
 * with its PCM file.
 */
package com.welretix.texttospeech.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.main.SamplesActivity;
import com.welretix.texttospeech.ui.play.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The works page of the home screen: own works, the samples group and a work's menu. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

	/**
	 * Set up afresh in setUp for each test: the activity, its exp_list view and the one work saved
	 * in the database.
	 */
	HomeActivity home;
	ExpandableListView list;
	VoiceRecord work;

	@Before
	public void setUp() throws Exception {
		// The voice data folder is created first because the PCM file below is written there, and
		// FileOutputStream cannot create a file in a missing folder.
		new File(CommonConfig.getVoiceDataPath()).mkdirs();
		// Deletes every stored record so that group 1 holds exactly the work saved below and its
		// header count reads 1.
		for (VoiceRecord r : db().queryAllRecords()) {
			db().deleteRecord(r);
		}
		work = new VoiceRecord();
		work.text = "今天天气很好";
		work.textLength = work.text.length();
		work.voiceName = "bd_0";
		work.time = "2026-12-13 10:00:00";
		work.duration = 65000;
		work.rawPcmFileName = CommonConfig.getVoiceDataPath() + "work.pcm";
		// Writes 32000 zero bytes so the record's PCM file exists on disk; the delete test checks
		// that this file is gone afterwards.
		try (FileOutputStream out = new FileOutputStream(work.rawPcmFileName)) {
			out.write(new byte[32000]);
		}
		db().insertRecord(work);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = (ExpandableListView) home.findViewById(R.id.exp_list);
		// Samples arrive asynchronously, so this idles the main looper every 50 ms, up to 1200
		// times (about 60 s), until group 0 has children; expanding earlier would lay out an empty
		// samples group.
		for (int i = 0; i < 1200 && list.getExpandableListAdapter().getChildrenCount(0) == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Both groups are expanded so their child rows get flat positions and views.
		list.expandGroup(0);
		list.expandGroup(1);
		layout();
	}

	static VoiceDataDb db() {
		return VoiceDataDb.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs pending main-looper work, then measures and lays out the whole window at exactly 480 by
	 * 1600 pixels so the list creates views for the rows that fit; without this, getChildAt has no
	 * fresh row views after a change.
	 */
	void layout() {
		ShadowLooper.idleMainLooper();
		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
	}

	/**
	 * getChildAt counts only on-screen views, so the row's flat position is shifted by the first
	 * visible position. Example: if group 0 shows five children and nothing is scrolled, group 1
	 * child 0 is flat position 7 (header 0, five children, header 1), which is view 7.
	 */
	View child(int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void savedWorkIsListedAndOpensThePlayer() {
		View group = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
		// The header label carries the number of works in brackets; setUp saved one.
		assertEquals("我的作品(1)", text(group, R.id.bgm_col_name));
		View row = child(1, 0);
		assertEquals("今天天气很好", text(row, R.id.work_name));
		// The voiceName bd_0 appears in the tts_info line under its display name.
		assertEquals("发音人:晓美", text(row, R.id.tts_info));
		// The row after the last work is a tips row, not a work.
		assertEquals(home.getString(R.string.share_work_tips), text(child(1, 1), R.id.more_samples));

		// The click goes through the list at the row's flat position so the list's child click
		// handling runs, as it would for a tap.
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the whole works list plus the tapped index; index 0 is the only
		// work.
		assertEquals(0, play.getIntExtra("key_position", -1));
		ArrayList<?> records = (ArrayList<?>) play.getSerializableExtra("key_data_list");
		VoiceRecord played = (VoiceRecord) records.get(0);
		assertEquals(work.rawPcmFileName, played.rawPcmFileName);
		// A delta of 0 requires exactly the duration saved in setUp.
		assertEquals(65000, played.duration, 0);
	}

	@Test
	public void samplesGroupShowsBundledSamplesAndOpensTheRest() {
		View group = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
		// Group 0's header shows 5, and its child at index 4 carries the more_samples link rather
		// than a sample.
		assertEquals("精彩示例(5)", text(group, R.id.bgm_col_name));
		assertEquals("生日祝福", text(child(0, 0), R.id.work_name));
		assertEquals("发音人:晓美   背景音乐:钻石", text(child(0, 0), R.id.tts_info));
		assertEquals("会议通知", text(child(0, 3), R.id.work_name));
		TextView more = (TextView) child(0, 4).findViewById(R.id.more_samples);
		assertEquals("更多示例", more.getText().toString());

		// Tapping the link opens SamplesActivity.
		more.performClick();
		Intent samples = shadowOf(home).getNextStartedActivity();
		assertEquals(SamplesActivity.class.getName(), samples.getComponent().getClassName());
	}

	@Test
	public void workMenuEditsTheNote() {
		View menu = child(1, 0).findViewById(R.id.menu_layout);
		// A work row's menu starts hidden, and the arr button toggles it.
		assertEquals(View.GONE, menu.getVisibility());
		child(1, 0).findViewById(R.id.arr).performClick();
		// The click rebuilds rows, so the layout is rerun and the row is fetched again instead of
		// reusing the old view.
		layout();
		assertEquals(View.VISIBLE, child(1, 0).findViewById(R.id.menu_layout).getVisibility());

		child(1, 0).findViewById(R.id.edit).performClick();
		// The edit button opens an AlertDialog whose view holds the descId field and the okBtn
		// button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.getWindow().findViewById(R.id.descId)).setText("天气预报");
		dialog.getWindow().findViewById(R.id.okBtn).performClick();
		assertFalse(dialog.isShowing());
		// OK stores the typed text as the record's title and closes the dialog.
		assertEquals("天气预报", db().queryAllRecords().get(0).title);
	}

	@Test
	public void deleteRemovesTheRecordAndItsFiles() {
		child(1, 0).findViewById(R.id.arr).performClick();
		layout();
		// The del button is reached through the opened menu, which is why arr is clicked first.
		child(1, 0).findViewById(R.id.del).performClick();
		layout();
		assertTrue(db().queryAllRecords().isEmpty());
		assertFalse(new File(work.rawPcmFileName).exists());
		// With no works left, the first child of group 1 becomes the add-work tip row.
		assertEquals(home.getString(R.string.add_work_tip), text(child(1, 0), R.id.more_samples));
	}
}
