/*
 * Robolectric tests of the home screen. Tab clicks move the pager and swap the tabs' text colours
 * and top icons, and the add button starts the TTS creation screen. The answer to the storage
 * request either creates the app's folders and asks for phone state next, or shows the exit
 * dialog. With AppHost started and the config cache refreshed to a new version code of 0, no
 * update dialog appears. home builds and fully starts a new screen on each call.
 */
package com.welretix.texttospeech.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.file.FileUtils;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.ui.tts.TTSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The home screen itself: its tabs, the create button, the permission answers and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * setup runs the whole start-up, so the storage request has already been made when this
	 * returns.
	 */
	static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Index 1 of the compound drawables is the top one, in the order left, top, right, bottom.
	 */
	static int topDrawable(TextView tab) {
		return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchPagesAndAddOpensCreation() {
		HomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		TextView list = (TextView) home.findViewById(R.id.tabbar_list_id);
		TextView user = (TextView) home.findViewById(R.id.tabbar_usercenter_id);
		// The two colours the tab texts are compared against.
		int selected = home.getResources().getColor(R.color.tab_selected_color);
		int normal = home.getResources().getColor(R.color.tab_noraml_color);

		user.performClick();
		// The user tab maps to page 1 and the list tab to page 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, user.getCurrentTextColor());
		assertEquals(normal, list.getCurrentTextColor());
		assertEquals(R.drawable.tabbar_user_selected, topDrawable(user));
		assertEquals(R.drawable.tabbar_list, topDrawable(list));

		list.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(selected, list.getCurrentTextColor());
		assertEquals(normal, user.getCurrentTextColor());
		assertEquals(R.drawable.tabbar_list_selected, topDrawable(list));
		assertEquals(R.drawable.tabbar_user, topDrawable(user));

		home.findViewById(R.id.btn_add).performClick();
		assertEquals(TTSActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedStorageShowsExitDialogAndGrantedCreatesFolders() {
		HomeActivity home = home();
		// one request at a time: the start asks for storage, and phone state once storage is granted
		assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
		// The start itself must show no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		File root = new File(CommonConfig.getVoiceDataPath()).getParentFile();
		// The folders are deleted first, so the checks below prove the grant recreates them.
		FileUtils.deleteFile(root.getPath());
		// Marks the permission as granted for the app before the result is delivered.
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home.onRequestPermissionsResult(0, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// Each of the five app folders must exist as a directory; the path is the assertion
		// message.
		for (String dir : new String[] { CommonConfig.getVoiceDataPath(), CommonConfig.getMusicPath(),
				CommonConfig.getConfPath(), CommonConfig.getLogPath(), CommonConfig.getTmpPath() }) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		// A grant brings no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The same request code answered with DENIED must bring up the dialog at once, without
		// looper idling.
		home.onRequestPermissionsResult(0, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您禁止了某些权限，软件即将退出！",
				((TextView) dialog.getWindow().findViewById(R.id.dialog_common_content)).getText().toString());
	}

	@Test
	public void noUpdateDialogWhenServerVersionIsNotNewer() throws Exception {
		AppHost.start();
		// refresh fetches the server config asynchronously; the loop waits, up to about a minute,
		// until the newversioncode key lands in the config_cache preferences.
		ConfigCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
		for (int i = 0; i < 1200 && !RuntimeEnvironment.getApplication().getSharedPreferences("config_cache", 0)
				.contains("newversioncode"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The server reports version code 0, so the home screen built below must not offer an
		// update.
		assertEquals("0", ConfigCache.getInstance(RuntimeEnvironment.getApplication()).getNewVersionCode());
		home();
		// Runs anything the start posted before checking that no dialog appeared.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
