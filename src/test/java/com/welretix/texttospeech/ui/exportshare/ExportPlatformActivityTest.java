/*
 * Robolectric test of the export share grid. One receiving app is registered for ACTION_SEND with
 * the types audio/mpeg and text/plain. The helper tapTarget opens the screen on a file, taps the
 * single grid cell and returns the intent the screen then starts. The checks show the file is sent
 * as a file Uri in EXTRA_STREAM, with its type taken from the extension: mp3 as audio/mpeg, lrc as
 * text/plain.
 */
package com.welretix.texttospeech.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import com.my.ggjmly.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The grid of receiving apps: a tap sends the exported file to that app. */
@RunWith(RobolectricTestRunner.class)
public class ExportPlatformActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call builds a new screen from the PATH extra; the grid must list exactly the one
	 * registered app, and a tap must close the screen.
	 */
	private Intent tapTarget(File file) {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, ExportPlatformActivity.class).putExtra("PATH", file.getPath());
		ExportPlatformActivity activity = Robolectric.buildActivity(ExportPlatformActivity.class, start).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.activity_share_platform_grideview);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking position 0 with a freshly made cell view acts as a tap on the first app.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tappedAppReceivesTheFileAsStreamWithItsType() throws Exception {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.ShareActivity";
		chat.nonLocalizedLabel = "Chat";
		// The app is registered under both types so it is listed for either file; the package
		// manager matches each query by action and type.
		for (String type : new String[] { "audio/mpeg", "text/plain" }) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), chat);
		}

		File mp3 = tmp.newFile("work.mp3");
		Intent sent = tapTarget(mp3);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("audio/mpeg", sent.getType());
		assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
		// The stream extra is a file Uri built from the file's path.
		assertEquals(Uri.fromFile(mp3), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		File lrc = tmp.newFile("work.lrc");
		sent = tapTarget(lrc);
		assertEquals("text/plain", sent.getType());
		assertEquals(Uri.fromFile(lrc), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
