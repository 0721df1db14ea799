/*
 * Robolectric tests of the background-music screen's local page. Before each test, openScreen
 * opens the page with a one-second voice record in the tts_data extra and drains the main looper.
 * The tests check the built-in track in the first row and that Next starts the settings screen for
 * a result. They check that the on/off switch and the volume bar write to the settings store, and
 * that Back finishes and clears the download manager's listener. The remaining tests check that
 * callbacks arriving after destruction run without throwing, and that a confirmed delete removes
 * the file at once.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.ui.tts.TTsSettingsActivity;
import com.welretix.texttospeech.ui.tts.VoiceFixture;
import com.my.ggjmly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music screen's local page: the built-in track, the switch, the volume bar, next and back. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	/**
	 * Set again before each test: the record handed to the screen, the controller driving its
	 * lifecycle and the created activity.
	 */
	private VoiceRecord record;
	private ActivityController<BgmActivity> controller;
	private BgmActivity activity;

	@Before
	public void openScreen() throws Exception {
		record = VoiceFixture.record("你好世界。", 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgmActivity.class).putExtra("tts_data", record);
		// setup runs the whole start-up through resume, so the page is built before the looper is
		// idled.
		controller = Robolectric.buildActivity(BgmActivity.class, intent).setup();
		activity = controller.get();
		// Runs work posted during start-up so the list rows exist before the tests read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void builtInTrackIsSelectedAndNextOpensSettingsWithIt() {
		// The first laid-out row of the list is the built-in track.
		View row = activity.<android.widget.ListView>findViewById(R.id.content_lv).getChildAt(0);
		assertEquals("钻石", row.<TextView>findViewById(R.id.localmusic_title).getText().toString());
		// A visible sub image marks this row as the selected one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.localmusic_subimg).getVisibility());

		activity.findViewById(R.id.save_step).performClick();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TTsSettingsActivity.class.getName(), next.intent.getComponent().getClassName());
		// receiveResult below finds this request by its intent, so this is the code the screen's
		// result is delivered with.
		assertEquals(1000, next.requestCode);
		DownloadTask bgm = (DownloadTask) next.intent.getSerializableExtra("key_bgm");
		assertEquals("钻石", bgm.name);
		// The built-in track is identified by its raw resource id, which travels in the task's
		// priority field.
		assertEquals(R.raw.diamond, bgm.priority);
		assertTrue(next.intent.getBooleanExtra("key_addbgm", false));
		// The record crosses the intent by serialization, so it is compared by a field rather than
		// by identity.
		assertEquals(record.rawPcmFileName, ((VoiceRecord) next.intent.getSerializableExtra("key_tts_data")).rawPcmFileName);

		// An OK result from the settings screen must finish this screen as well.
		shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void switchAndVolumeBarAreStored() {
		SettingsStore settings = SettingsStore.getInstance(activity);
		// One click turns background music off: the setting is stored, the list is hidden and the
		// title shows the closed text.
		activity.findViewById(R.id.sw_btn).performClick();
		assertFalse(settings.isBackgroundMusic());
		assertEquals(View.GONE, activity.findViewById(R.id.content_lv).getVisibility());
		assertEquals(activity.getString(R.string.bgmusic_closed), activity.<TextView>findViewById(R.id.sw_title).getText().toString());

		SeekBar bar = activity.findViewById(R.id.bgmusicSeekId);
		// The listener's stop-tracking callback is called directly, as when a drag ends; progress
		// 30 is expected to be stored as volume 0.3, that is, progress divided by 100.
		bar.setProgress(30);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(0.3f, settings.getBackgroundMusicVolume(), 0.001f);

		activity.findViewById(R.id.save_step).performClick();
		// With music off, Next must send key_addbgm as false; the default of true makes a missing
		// extra fail the check.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("key_addbgm", true));
		// A second click turns music back on and shows the volume bar row again.
		activity.findViewById(R.id.sw_btn).performClick();
		assertTrue(settings.isBackgroundMusic());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bgmusicSeekLayout).getVisibility());
	}

	@Test
	public void backCancelsAndDetachesTheDownloadListener() {
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		// Leaving must detach the screen from the shared download manager.
		assertNull(DownloadManager.getInstance(activity).listener);
		// Back starts no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aClosedScreenIsCalledBackNoMore() {
		// The page object is kept so callbacks can be aimed at it after the screen is destroyed.
		LocalMusicFragment page = activity.localMusicFragment;
		controller.pause().stop().destroy();
		assertNull(DownloadManager.getInstance(activity).listener);
		// the mix writer finishing after the page has gone
		new BackgroundMusicCallback(page).onSuccess();
		// The test passes if neither the success nor the failure callback throws on the gone page.
		new BackgroundMusicCallback(page).onFailure();
	}

	@Test
	public void confirmedDeleteRemovesTheFileAtOnce() throws Exception {
		DownloadTask task = new DownloadTask();
		task.id = "9";
		// The task only needs an id and a local path; a real file is created there so its deletion
		// can be observed.
		task.localPath = CommonConfig.getMusicPath() + "删除";
		File file = new File(task.localPath);
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		// Calls the confirm listener as its positive button would, with no dialog; the file must
		// be gone straight after, with no looper idling.
		new DeleteConfirmListener(activity.localMusicFragment, task).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
	}
}
