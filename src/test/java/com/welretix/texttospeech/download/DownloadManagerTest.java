/*
 * Robolectric tests of the download manager and its task store. A download aimed at a port with no
 * listener must end Failed and release its running slot while staying queued. Pausing a queued
 * task that never started must mark it Paused. Saved tasks must read back when the default locale
 * writes decimals with a comma. The manager comes from getInstance and is shared between tests, so
 * each test that adds a task removes it again in a finally block.
 */
package com.welretix.texttospeech.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.download.DownloadTask.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	@Test
	public void unreachableUrlEndsFailedAndFreesTheSlot() throws Exception {
		// Binding port 0 lets the system pick a free port; closing the socket at the end of the
		// try leaves that port with no listener, so the download below cannot connect.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Creates the music folder that the task's localPath points into.
		new java.io.File(CommonConfig.getMusicPath()).mkdirs();
		DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
		DownloadTask task = new DownloadTask();
		task.id = "9";
		task.name = "gone.wav";
		task.url = "http://127.0.0.1:" + closedPort + "/music/gone.wav";
		task.localPath = CommonConfig.getMusicPath() + task.name;
		// DownloadSuccess here only means the task was accepted; the transfer then runs on its own
		// and is polled below.
		assertEquals(DownloadManager.DownloadResult.DownloadSuccess, manager.addTask(task));

		// At most 1200 rounds of 50 ms, about a minute; each round idles the main looper so status
		// changes posted to it are applied, and the loop stops as soon as the task is Failed.
		for (int i = 0; i < 1200 && task.status != DownloadStatus.Failed; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(DownloadStatus.Failed, task.status);
		// The failed task no longer counts as downloading but remains the one queued entry.
		assertEquals(0, manager.getDownloadingCount());
		assertEquals(1, manager.getQueuedCount());
	}

	@Test
	public void pausingATaskThatNeverStartedMarksItPaused() {
		DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
		DownloadTask task = new DownloadTask();
		task.id = "10";
		task.url = "http://127.0.0.1/music/idle.wav";
		// The task goes straight into the queued list without addTask, so no download is ever
		// started for it.
		manager.getQueuedTasks().add(task);
		try {
			assertEquals(DownloadManager.DownloadResult.DownloadSuccess, manager.pauseTask(task));
			assertEquals(DownloadStatus.Paused, task.status);
		} finally {
			// Removes the task from the shared manager even when an assertion fails.
			manager.removeFromQueue(task);
		}
	}

	@Test
	public void tasksSavedUnderACommaDecimalLocaleLoadBack() {
		new java.io.File(CommonConfig.getMusicPath()).mkdirs();
		DownloadTaskStore store = new DownloadTaskStore();
		// Loading first brings in whatever is already saved, so the save below keeps those entries
		// and appends this task.
		store.loadFromFile();
		DownloadTask task = new DownloadTask();
		task.id = "11";
		task.status = DownloadStatus.Paused;
		task.downloadedLength = 12.5f;
		store.queue.add(task);
		Locale locale = Locale.getDefault();
		// Under the German locale a default-formatted 12.5 is written as 12,5, and the reload must
		// still give 12.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			store.saveToFile();
			DownloadTaskStore loaded = new DownloadTaskStore();
			loaded.loadFromFile();
			// The task was appended last, so it is read from the end of the loaded queue.
			DownloadTask back = loaded.queue.get(loaded.queue.size() - 1);
			assertEquals("11", back.id);
			assertEquals(12.5f, back.downloadedLength, 0f);
			// totalLength was never set on the task, yet it must read back as 100.
			assertEquals(100f, back.totalLength, 0f);
		} finally {
			// Restores the locale, then saves again without the task so later tests do not find it
			// in the file.
			Locale.setDefault(locale);
			store.removeFromQueue(task);
			store.saveToFile();
		}
	}
}
