package com.welretix.texttospeech.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check: only a version code above the installed one (1) offers the update. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

	@Test
	public void onlyANewerVersionCodeShowsTheUpdateDialog() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("newversioncode", "1").commit();
		new AppUpdater(screen).checkForUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		screen.getSharedPreferences("config_cache", Context.MODE_PRIVATE).edit().putString("newversioncode", "2")
				.putString("newversiondesc", "修复若干问题").commit();
		new AppUpdater(screen).checkForUpdate();
		assertEquals("修复若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
