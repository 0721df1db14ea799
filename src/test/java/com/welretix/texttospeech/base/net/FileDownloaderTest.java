/*
 * Tests FileDownloader against the host backend started by AppHost. A download_info row with 50000
 * of 96044 bytes done makes the downloader resume: it reports the full length on start, keeps the
 * first 50000 bytes on disk, writes the served bytes after them and deletes the row when done. A
 * URL with no file behind it gives a single failed event. The callback records started, paused,
 * finished and failed into events in the order they arrive.
 */
package com.welretix.texttospeech.base.net;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.ui.tts.VoiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The resumable downloader the music downloads rest on: progress kept in download_info, Range on resume. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	/**
	 * JUnit builds a new test instance for each test, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();
	private final FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
		public void onStarted(String url, int contentLength, String md5) {
			events.add("started " + contentLength);
		}

		public void onProgress(String url, float downloadedBytes) {
		}

		public void onPaused(String url) {
			events.add("paused");
		}

		public void onFinished(String url) {
			events.add("finished");
		}

		public void onFailed(String url) {
			events.add("failed");
		}
	};
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		app = RuntimeEnvironment.getApplication();
		VoiceFixture.record("你好", 100);
	}

	@Test
	public void savedProgressIsResumedFromItsOffset() throws Exception {
		String url = "http://www.service.example/bgmusic/2.wav";
		File file = new File(CommonConfig.getMusicPath() + "resumed.wav");
		// a download paused after 50000 bytes: zeros on disk stand for the bytes already there
		Files.write(file.toPath(), new byte[50000]);
		SQLiteDatabase db = VoiceDataDb.getInstance(app).getWritableDatabase();
		// One row for thread 0 covering bytes 0 to 96044, with compelete_size (the column name as
		// the table has it) at 50000, marks that many bytes as already written.
		db.execSQL("INSERT INTO download_info(thread_id, start_pos, end_pos, compelete_size, url) VALUES(0, 0, 96044, 50000, ?);",
				new Object[] { url });
		db.close();

		new FileDownloader(url, file.getPath(), app, callback).start();
		VoiceFixture.waitFor(() -> events.contains("finished"));

		byte[] served;
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		byte[] written = Files.readAllBytes(file.toPath());
		assertEquals("started 96044", events.get(0));
		// The zeros survive, so the first 50000 bytes were not rewritten, and the rest equals the
		// served file from offset 50000 onward.
		assertArrayEquals(new byte[50000], Arrays.copyOf(written, 50000));
		assertArrayEquals(Arrays.copyOfRange(served, 50000, served.length), Arrays.copyOfRange(written, 50000, written.length));
		db = VoiceDataDb.getInstance(app).getReadableDatabase();
		// The progress row is gone once the download finishes, so a later start has nothing to
		// resume.
		try (Cursor rows = db.rawQuery("SELECT * FROM download_info WHERE url = ?", new String[] { url })) {
			assertFalse(rows.moveToFirst());
		}
		db.close();
	}

	@Test
	public void missingFileFails() throws Exception {
		new FileDownloader("http://www.service.example/bgmusic/9.wav", CommonConfig.getMusicPath() + "9.wav", app, callback).start();
		VoiceFixture.waitFor(() -> !events.isEmpty());
		// Only failed is recorded, with no started event before it.
		assertEquals("[failed]", events.toString());
	}
}
