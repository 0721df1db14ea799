/*
 * Tests AppUpdater.checkForUpdate against the newversioncode, newversiondesc and newversionurl
 * keys in the config_cache preferences. A code equal to the installed 1 shows no dialog, while 2
 * shows one carrying the description. If the update URL serves an image, accepting it downloads
 * the file and closes the progress dialog. The download folder stays, but download/tmp.apk is
 * deleted and no install is started. Each test first waits for the start's configuration refresh,
 * so the refresh cannot overwrite the keys the test writes.
 */
package com.welretix.texttospeech.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.welretix.texttospeech.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check: only a version code above the installed one (1) offers the update. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

	@Test
	public void onlyANewerVersionCodeShowsTheUpdateDialog() throws Exception {
		Activity screen = startAfterTheConfigRefresh();
		// commit writes synchronously, so the updater built on the next line reads the value just
		// set.
		screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("newversioncode", "1").commit();
		new AppUpdater(screen).checkForUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("newversioncode", "2")
				.putString("newversiondesc", "修复若干问题").commit();
		new AppUpdater(screen).checkForUpdate();
		assertEquals("修复若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDownloadedFileThatIsNotThisAppIsDeletedNotInstalled() throws Exception {
		// Reports external storage as mounted, so a download folder exists under it for
		// download/tmp.apk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = startAfterTheConfigRefresh();
		screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("newversioncode", "2")
				.putString("newversionurl", "http://www.service.example/avatar.png").commit();
		new AppUpdater(screen).checkForUpdate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, the latest dialog is the progress dialog; the loop idles the
		// looper so that its dismissal, posted to the main thread, can run.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/tmp.apk");
		for (int i = 0; i < 1200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		// No install intent was started for the rejected file.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The start's own refresh from the server lands first, so the versions a test sets are not overwritten. */
	private static Activity startAfterTheConfigRefresh() throws Exception {
		AppHost.start();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The loop treats the appearance of newversionurl as the sign that the refresh has stored
		// the server's keys, and gives up after 1200 × 50 ms = 60 s.
		for (int i = 0; i < 1200 && !screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).contains("newversionurl"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}
}
