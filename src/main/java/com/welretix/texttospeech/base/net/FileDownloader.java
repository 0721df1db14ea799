package com.welretix.texttospeech.base.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resumable HTTP download of one url into one file. The progress is kept in the download_info
 * table (one row per url, thread_id 0, end_pos = the whole length), so a paused download goes on
 * with a Range request. Callbacks arrive on the main looper.
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT_MS = 20000;
	/** Progress is reported and saved at most this often while bytes arrive. */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final String url;
	private final String localPath;
	private final Context context;
	private final DownloadCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The latest worker; older ones are stopping or ended. */
	private Worker worker;

	public FileDownloader(String url, String localPath, Context ctx, DownloadCallback cb) {
		this.url = url;
		this.localPath = localPath;
		this.context = ctx.getApplicationContext();
		this.callback = cb;
	}

	/**
	 * Begins, or resumes from the saved progress; nothing happens while a download runs.
	 */
	public synchronized void start() {
		// A worker asked to stop counts as not running, so a start right after pause makes a new
		// worker.
		if (worker != null && worker.isRunning()) {
			return;
		}
		// The new worker joins the old one first, so two workers never write the file at once.
		worker = new Worker(worker);
		worker.start();
	}

	/**
	 * Stops the running download, keeping its progress; onPaused follows.
	 */
	public synchronized void pause() {
		if (worker != null && worker.isRunning()) {
			worker.requestStop();
		} else {
			// Nothing is running, so onPaused is posted at once and the caller always gets an
			// answer.
			postPaused();
		}
	}

	/**
	 * Stops the download and forgets its saved progress; the caller deletes the file.
	 */
	public synchronized void discard(String url) {
		if (worker != null) {
			worker.requestStop();
			// Set under the same lock that saveProgress checks, so no row reappears after the
			// delete below.
			worker.forgotten = true;
		}
		deleteProgress(url);
	}

	private class Worker extends Thread {
		private final Worker previous;
		private volatile boolean stopRequested;
		private volatile boolean ended;
		/** Set by discard: this worker no longer writes progress. */
		boolean forgotten;

		Worker(Worker previous) {
			this.previous = previous;
		}

		boolean isRunning() {
			return !stopRequested && !ended;
		}

		/**
		 * The worker sees the request after its current read.
		 */
		void requestStop() {
			stopRequested = true;
		}

		@Override
		public void run() {
			if (previous != null) {
				// The old worker may still be closing the file.
				try {
					previous.join();
				} catch (InterruptedException e) {
					// Keeps the interrupt flag; the download then starts without waiting any
					// further.
					Thread.currentThread().interrupt();
				}
			}
			int result;
			try {
				result = download();
			} catch (Exception e) {
				LogUtil.debugWithThrowable(TAG, "download failed: " + url, e);
				// A failure after a stop request, such as a read on a closed stream, counts as a
				// stop.
				result = stopRequested ? RESULT_STOPPED : RESULT_FAILED;
			}
			boolean current;
			synchronized (FileDownloader.this) {
				ended = true;
				// Read under the lock, so a start that replaced this worker is seen.
				current = (worker == this);
			}
			// Finished and failed are reported even by a replaced worker; only the pause is
			// dropped.
			if (result == RESULT_FINISHED) {
				postFinished();
			} else if (result == RESULT_FAILED) {
				postFailed();
			} else if (current) {
				// A stop superseded by a newer start reports nothing.
				postPaused();
			}
		}

		private int download() throws IOException {
			File file = new File(localPath);
			long[] saved = loadProgress();
			long offset = 0;
			long total = -1;
			if (saved != null && file.exists()) {
				// The file can be shorter than the saved progress: saved 5000 with 3000 bytes on
				// disk resumes at 3000.
				offset = Math.min(saved[0], file.length());
				total = saved[1];
			}
			// A total of 0 or less (empty, or length unknown) never counts as complete here.
			if (total > 0 && offset >= total) {
				// Everything was written before the last stop.
				synchronized (FileDownloader.this) {
					if (!forgotten && worker == this) {
						deleteProgress(url);
					}
				}
				postStarted(total);
				postProgress(offset);
				return RESULT_FINISHED;
			}

			if (stopRequested) {
				return RESULT_STOPPED;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Whether a row exists decides between UPDATE and INSERT.
				return transfer(conn, file, saved != null, offset);
			} finally {
				conn.disconnect();
			}
		}

		/**
		 * Requests the bytes from offset on (all of them when the server ignores the Range) and
		 * writes them at their place in the file.
		 */
		private int transfer(HttpURLConnection conn, File file, boolean rowExists, long offset) throws IOException {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			long total;
			// A 206 counts only when a range was asked for.
			if (code == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
				// Without a usable Content-Range, an offset of 1000 plus 4000 bytes sent gives
				// 5000.
				total = wholeLength(conn.getHeaderField("Content-Range"), offset + conn.getContentLength());
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file, so it is written from byte 0.
				offset = 0;
				// This is -1 when the server gives no length, and the short-body check after the
				// loop is then skipped.
				total = conn.getContentLength();
			} else {
				LogUtil.warn(TAG, "HTTP " + code + " for " + url);
				return RESULT_FAILED;
			}

			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			long done = offset;
			try {
				// Drops bytes past offset, so a tail left by an earlier, longer run does not stay.
				out.setLength(offset);
				out.seek(offset);
				// The row is written before any bytes, so an interrupted first run can resume.
				saveProgress(rowExists, done, total);
				postStarted(total);
				postProgress(done);

				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long lastReport = System.currentTimeMillis();
				int n;
				// The stop is only seen between reads, so a stalled read can hold it up for
				// TIMEOUT_MS.
				while (!stopRequested && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					// At most one database write and one callback per PROGRESS_INTERVAL_MS.
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						saveProgress(true, done, total);
						postProgress(done);
					}
				}
			} catch (IOException e) {
				// Saves how far it got before rethrowing, so the next start resumes there.
				saveProgress(true, done, total);
				throw e;
			} finally {
				out.close();
			}

			saveProgress(true, done, total);
			postProgress(done);
			if (stopRequested) {
				return RESULT_STOPPED;
			}
			// A body shorter than the known length is a failure; the saved progress lets a later
			// start resume.
			if (total >= 0 && done < total) {
				LogUtil.warn(TAG, "connection closed at " + done + " of " + total + ": " + url);
				return RESULT_FAILED;
			}
			synchronized (FileDownloader.this) {
				// Only the current worker, if not discarded, clears the row.
				if (!forgotten && worker == this) {
					deleteProgress(url);
				}
			}
			return RESULT_FINISHED;
		}

		/**
		 * Inserts or updates the row of this url, unless discard or a newer start came first.
		 */
		private void saveProgress(boolean rowExists, long done, long total) {
			synchronized (FileDownloader.this) {
				// A replaced worker must not overwrite the newer worker's row.
				if (forgotten || worker != this) {
					return;
				}
				SQLiteDatabase db = null;
				try {
					db = VoiceDataDb.getInstance(context).getWritableDatabase();
					if (rowExists) {
						db.execSQL("UPDATE download_info SET compelete_size = ?, end_pos = ? WHERE url = ? AND thread_id = 0;",
								new Object[] { done, total, url });
					} else {
						// Clears every row of this url first, so only one row remains.
						db.execSQL("DELETE FROM download_info WHERE url = ?;", new Object[] { url });
						db.execSQL("INSERT INTO download_info(thread_id, start_pos, end_pos, compelete_size, url) VALUES(0, 0, ?, ?, ?);",
								new Object[] { total, done, url });
					}
				} catch (Exception e) {
					LogUtil.debugWithThrowable(TAG, "saveProgress", e);
				}
				closeQuietly(db);
			}
		}
	}

	private static final int RESULT_FINISHED = 0;
	private static final int RESULT_FAILED = 1;
	private static final int RESULT_STOPPED = 2;

	/**
	 * The total of "bytes start-end/total", else the fallback.
	 */
	private static long wholeLength(String contentRange, long fallback) {
		if (contentRange != null) {
			int slash = contentRange.lastIndexOf('/');
			if (slash >= 0) {
				try {
					// "bytes 1000-4999/5000" gives 5000.
					return Long.parseLong(contentRange.substring(slash + 1).trim());
				} catch (NumberFormatException e) {
					// "*": length unknown
				}
			}
		}
		return fallback;
	}

	/**
	 * The saved {compelete_size, end_pos} of this url, or null when there is no row.
	 */
	private long[] loadProgress() {
		long[] result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VoiceDataDb.getInstance(context).getWritableDatabase();
			cursor = db.rawQuery("SELECT compelete_size, end_pos FROM download_info WHERE url = ? AND thread_id = 0;",
					new String[] { url });
			if (cursor.moveToFirst()) {
				result = new long[] { cursor.getLong(0), cursor.getLong(1) };
			}
		} catch (Exception e) {
			LogUtil.debugWithThrowable(TAG, "loadProgress", e);
		}
		if (cursor != null) {
			cursor.close();
		}
		closeQuietly(db);
		return result;
	}

	private void deleteProgress(String url) {
		SQLiteDatabase db = null;
		try {
			db = VoiceDataDb.getInstance(context).getWritableDatabase();
			db.execSQL("DELETE FROM download_info WHERE url = ?;", new Object[] { url });
		} catch (Exception e) {
			LogUtil.debugWithThrowable(TAG, "deleteProgress", e);
		}
		closeQuietly(db);
	}

	/**
	 * VoiceDataDb closes its database after each use; so does this class.
	 */
	private static void closeQuietly(SQLiteDatabase db) {
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			LogUtil.debugWithThrowable(TAG, "close", e);
		}
	}

	private void postStarted(long total) {
		post(EVENT_STARTED, total);
	}

	private void postProgress(long done) {
		post(EVENT_PROGRESS, done);
	}

	private void postPaused() {
		post(EVENT_PAUSED, 0);
	}

	private void postFinished() {
		post(EVENT_FINISHED, 0);
	}

	private void postFailed() {
		post(EVENT_FAILED, 0);
	}

	private static final int EVENT_STARTED = 0;
	private static final int EVENT_PROGRESS = 1;
	private static final int EVENT_PAUSED = 2;
	private static final int EVENT_FINISHED = 3;
	private static final int EVENT_FAILED = 4;

	/**
	 * Calls the callback on the main looper; value is the length for EVENT_STARTED and the bytes
	 * on disk for EVENT_PROGRESS.
	 */
	private void post(final int event, final long value) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				case EVENT_STARTED:
					callback.onStarted(url, (int) value, "");
					break;
				case EVENT_PROGRESS:
					callback.onProgress(url, value);
					break;
				case EVENT_PAUSED:
					callback.onPaused(url);
					break;
				case EVENT_FINISHED:
					callback.onFinished(url);
					break;
				default:
					callback.onFailed(url);
					break;
				}
			}
		});
	}

	public interface DownloadCallback {
		void onStarted(String url, int contentLength, String md5);

		void onProgress(String url, float downloadedBytes);

		void onPaused(String url);

		void onFinished(String url);

		void onFailed(String url);
	}
}
