/*
 * Robolectric tests of the background-music screen's online tab, run after AppHost.start. Before
 * each test, openOnlineTab clears the download manager's static instance by reflection, empties
 * the music folder and clears the user's bought music ids, so no earlier download or purchase
 * remains. It then opens the screen, switches to the online tab, waits for the catalogue adapter
 * and expands its first group. Tests tap catalogue rows to queue downloads and wait on the
 * manager's finished count. They then read results from the local page's rows, the latest alert
 * dialog and the files on disk, comparing files with the bytes that served fetches for a track id.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.ui.tts.TTsSettingsActivity;
import com.welretix.texttospeech.ui.tts.VoiceFixture;
import com.my.ggjmly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online catalogue against the backend stand-in, its downloads, and buying and deleting a downloaded track. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {

	private BgmActivity activity;
	private DownloadManager manager;

	@Before
	public void openOnlineTab() throws Exception {
		AppHost.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgmActivity.class)
				.putExtra("tts_data", VoiceFixture.record("你好世界。", 1000));
		// a fresh download manager and music folder for every test
		forgetDownloadManager();
		for (File f : new File(CommonConfig.getMusicPath()).listFiles()) {
			f.delete();
		}
		// Clearing the user's music ids undoes purchases left by earlier tests.
		UserInfo.getInstance(RuntimeEnvironment.getApplication()).musicIds.clear();
		activity = Robolectric.buildActivity(BgmActivity.class, intent).setup().get();
		manager = DownloadManager.getInstance(activity);
		// Switching to the online tab starts loading the catalogue; waitFor polls until the list
		// has an adapter.
		activity.findViewById(R.id.tabbar_onlinemusic_id).performClick();
		ExpandableListView list = activity.onlineMusicFragment.expandableList;
		VoiceFixture.waitFor(() -> list.getExpandableListAdapter() != null);
		// Group 0 is expanded so its tracks appear as child views that row can find.
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As a new start of the app's process: the next getInstance loads the saved lists. */
	private static void forgetDownloadManager() throws Exception {
		// Nulling the private static field makes the next getInstance build a new manager; in
		// openOnlineTab this happens before the activity is built, so the screen and the test
		// share the same fresh manager.
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void tappedItemsDownloadIntoTheAvailableOrTheActivatedList() throws Exception {
		// The list's first child is the group header.
		assertEquals("轻音乐", text(activity.onlineMusicFragment.expandableList.getChildAt(0), R.id.bgm_col_name));
		// The info text is the price, or the free label when the price is 0, then two spaces and
		// the size.
		assertEquals("免费  0.1MB", text(row(R.id.exp_list, R.id.bgm_name, "清晨"), R.id.bgm_info));
		assertEquals("30个金币  0.1MB", text(row(R.id.exp_list, R.id.bgm_name, "夜曲"), R.id.bgm_info));

		row(R.id.exp_list, R.id.bgm_name, "清晨").performClick();
		// Each tap answers with a dialog, read through message().
		assertEquals("已添加到下载列表", message());
		row(R.id.exp_list, R.id.bgm_name, "夜曲").performClick();
		// Waits until both tracks count as finished.
		VoiceFixture.waitFor(() -> manager.getFinishedCount() == 2);

		// The saved file must hold exactly the bytes served for track 1.
		assertArrayEquals(served(1), Files.readAllBytes(new File(CommonConfig.getMusicPath() + "清晨").toPath()));
		// After download, the free track shows as bought while the priced one still shows its
		// price of 30 coins.
		assertEquals("已购买", text(local("清晨"), R.id.localmusic_desc));
		assertEquals("30金币", text(local("夜曲"), R.id.localmusic_desc));
		row(R.id.exp_list, R.id.bgm_name, "清晨").performClick();
		// A second tap on a track already downloaded gets a different message.
		assertEquals("这首歌曲已经下载了", message());
	}

	@Test
	public void downloadPausesAndResumesToTheWholeFile() throws Exception {
		row(R.id.exp_list, R.id.bgm_name, "海浪").performClick();
		// the download list's row, made as the list makes it, tapped twice at once: start, then pause
		MusicListAdapter adapter = activity.localMusicFragment.musicAdapter;
		// The last adapter position holds the download just queued.
		View waiting = adapter.getView(adapter.getCount() - 1, null, activity.findViewById(R.id.content_lv));
		waiting.performClick();
		// No looper idling runs between the two clicks, and the task must end up Paused.
		waiting.performClick();
		DownloadTask task = manager.getQueuedTasks().get(0);
		assertEquals(DownloadTask.DownloadStatus.Paused, task.status);
		// Gives the paused download time to settle, then runs posted updates so the row read below
		// is current.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		View paused = local("海浪");
		// The row shows price, size and a one-decimal percentage, such as 0金币  0.1MB  42.0%; the
		// figure depends on how much arrived before the pause.
		assertTrue(text(paused, R.id.localmusic_desc).matches("0金币  0\\.1MB  \\d+\\.\\d%"));
		assertEquals(R.drawable.download_paused,
				shadowOf(paused.<ImageView>findViewById(R.id.localmusic_img).getDrawable()).getCreatedFromResId());
		// Tapping the paused row resumes it, and the final file must equal the whole served track,
		// so the resumed part must join the first without gaps or repeats.
		paused.performClick();
		VoiceFixture.waitFor(() -> manager.getFinishedCount() == 1);
		assertArrayEquals(served(3), Files.readAllBytes(new File(task.localPath).toPath()));
		assertEquals("已购买", text(local("海浪"), R.id.localmusic_desc));
	}

	@Test
	public void pricedTrackIsBoughtOnlyWithEnoughCoinsAndStaysDeletedAfterARestart() throws Exception {
		row(R.id.exp_list, R.id.bgm_name, "夜曲").performClick();
		VoiceFixture.waitFor(() -> manager.getFinishedCount() == 1);
		PurchaseStore coins = PurchaseStore.getInstance(activity);
		// 20 coins is below the price of 30, so the purchase is refused and the label stays
		// unchanged.
		coins.setLocalCoins(20);
		buy("夜曲");
		assertEquals(activity.getString(R.string.coin_not_enough), message());
		assertEquals("30金币", text(local("夜曲"), R.id.localmusic_desc));

		// With 100 coins the purchase goes through: 100 minus 30 leaves 70, and idleFor also runs
		// posts delayed by up to a second.
		coins.setLocalCoins(100);
		buy("夜曲");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(70, coins.getLocalCoins());
		// The finished task's score must become 0 once it is bought.
		assertEquals(0, manager.getFinishedTasks().get(0).score);
		assertEquals("已购买", text(local("夜曲"), R.id.localmusic_desc));

		File file = new File(CommonConfig.getMusicPath() + "夜曲");
		local("夜曲").findViewById(R.id.del).performClick();
		// Confirms the delete through the latest dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertNull(local("夜曲"));
		assertEquals(0, manager.getFinishedCount());
		// A new manager reloads the saved lists, and the deleted track must not come back.
		forgetDownloadManager();
		assertEquals(0, DownloadManager.getInstance(activity).getFinishedCount());
	}

	@Test
	public void nextAfterPreviewingATrackNotBoughtSavesTheVoiceAlone() throws Exception {
		row(R.id.exp_list, R.id.bgm_name, "夜曲").performClick();
		VoiceFixture.waitFor(() -> manager.getFinishedCount() == 1);
		// Opens the unbought track's dialog and presses its first button, the preview path this
		// test is named for.
		local("夜曲").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_three_firstBtn).performClick();
		activity.findViewById(R.id.save_step).performClick();
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The track was not bought, so Next passes no key_bgm.
		assertNull(next.getSerializableExtra("key_bgm"));

		// The settings screen is built from the intent that Next produced.
		TTsSettingsActivity settings = Robolectric.buildActivity(TTsSettingsActivity.class, next).setup().get();
		settings.findViewById(R.id.next_step).performClick();
		// The test waits for the settings screen to finish before reading the saved record.
		VoiceFixture.waitFor(settings::isFinishing);
		VoiceRecord saved = VoiceDataDb.getInstance(activity).queryAllRecords().get(0);
		assertNull(saved.bgMusicName);
		// 5 s of silence, then the 1 s voice
		byte[] mix = Files.readAllBytes(new File(saved.mixPcmFileName).toPath());
		// 5 * 32000 bytes is the 5 s, so the voice runs at 32000 bytes per second; a new zeroed
		// array gives the expected silence.
		assertArrayEquals(new byte[5 * 32000], Arrays.copyOf(mix, 5 * 32000));
		// The rest of the mix must be the raw voice unchanged, with no music in it.
		assertArrayEquals(Files.readAllBytes(new File(saved.rawPcmFileName).toPath()), Arrays.copyOfRange(mix, 5 * 32000, mix.length));
	}

	/**
	 * Opens the local row's dialog, presses its second button, which these tests use to buy, and
	 * runs the posted work.
	 */
	private void buy(String name) {
		local(name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.dialog_three_secondBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so the rows reflect the latest updates; returns null when no local row has the
	 * title.
	 */
	private View local(String name) {
		shadowOf(Looper.getMainLooper()).idle();
		return row(R.id.content_lv, R.id.localmusic_title, name);
	}

	/**
	 * Only children the list has laid out are searched, and the first whose title view holds
	 * exactly the name is returned.
	 */
	private View row(int listId, int titleId, String name) {
		ViewGroup list = activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(titleId);
			if (title != null && title.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return row.<TextView>findViewById(id).getText().toString();
	}

	/**
	 * Reads the message of the most recently shown alert dialog.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Fetches the bytes for a track id directly from the server, for comparison with the
	 * downloaded file.
	 */
	private static byte[] served(int id) throws Exception {
		try (InputStream in = new URL("http://www.service.example/bgmusic/" + id + ".wav").openStream()) {
			return in.readAllBytes();
		}
	}
}
