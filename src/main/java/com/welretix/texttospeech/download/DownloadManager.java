/*
 * Runs a download queue of DownloadTask objects on top of a DownloadTaskStore that is kept in a
 * file, and starts a new task only while no queued task is Downloading. Adding or deleting a task
 * saves the store and posts a message to DownloadScheduleHandler, which later calls startTask for
 * the first Waiting task. startTask reuses the FileDownloader kept for a task id or creates one
 * that reports to TaskCallback, which finds the task by URL in tasksByUrl and changes its status
 * and list. The optional listener gets onProgress with zero after each status change.
 */
package com.welretix.texttospeech.download;

import android.content.Context;
import android.os.Handler;

import com.welretix.file.FileUtils;
import com.welretix.texttospeech.base.net.FileDownloader;
import com.welretix.texttospeech.download.DownloadTask.DownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
	private static DownloadManager instance;
	/**
	 * Keyed by task id; pauseTask and deleteTask find the running downloader here, and removeCache
	 * drops it on delete or finish so a later start builds a new one.
	 */
	private Map<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();
	/**
	 * Keyed by URL because FileDownloader callbacks report only the URL; TaskCallback uses it to
	 * get back to the task.
	 */
	Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
	/**
	 * The no-argument Handler constructor binds to the Looper of the creating thread, so the
	 * manager must first be created on a thread that has one, and scheduling then runs on that
	 * thread.
	 */
	final Handler handler = new DownloadScheduleHandler(this);

	Context context;
	DownloadTaskStore store;
	public DownloadListener listener;

	private DownloadManager(Context ctx) {
		context = ctx;
		store = new DownloadTaskStore();
		// Tasks left Downloading in the file come back Waiting, so the scheduler can pick them up
		// again.
		store.loadFromFile();
	}

	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public synchronized static DownloadManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new DownloadManager(ctx);
		}
		return instance;
	}

	/**
	 * Only writes the current lists to file; no download is started here.
	 */
	public void start() {
		store.saveToFile();
	}

	public DownloadResult addTask(DownloadTask task) {
		// Duplicates are matched by id, so a queued task that is Paused or Failed still blocks a
		// new task with the same id.
		for (int i = 0; i < getQueuedCount(); i++) {
			if (getQueuedTasks().get(i).id.equals(task.id)) {
				return DownloadResult.TaskAlreadyExist;
			}
		}

		for (int i = 0; i < getFinishedCount(); i++) {
			if (getFinishedTasks().get(i).id.equals(task.id)) {
				return DownloadResult.TaskAlreadyDownloaded;
			}
		}

		store.queue.add(task);
		store.saveToFile();
		// The start happens later, when the handler processes the message, and only if no queued
		// task is Downloading.
		scheduleNext();

		if (listener != null) {
			listener.onProgress(task, 0);
		}

		return DownloadResult.DownloadSuccess;
	}

	/**
	 * 暂停
	 */
	public DownloadResult pauseTask(DownloadTask task) {
		// Paused is not Waiting, so the scheduler will not restart this task; only a later
		// startTask call resumes it.
		task.status = DownloadStatus.Paused;
		if (listener != null) {
			listener.onProgress(task, 0);
		}
		// Only tasks started in this session have a downloader here; a task loaded from file and
		// never started has none, so there is nothing to stop.
		FileDownloader downloader = downloaders.get(task.id);
		if (downloader != null) {
			downloader.pause();
		}
		return DownloadResult.DownloadSuccess;
	}

	/**
	 * 删除任务：已完成的任务从已完成列表移除，未完成的任务停止下载并移出队列，同时删除本地文件
	 */
	public DownloadResult deleteTask(DownloadTask task) {
		// A finished task holds no downloader or queue slot, so this branch only drops the list
		// entry, which removeFinished also saves, and the file.
		if (task.status == DownloadStatus.Finished) {
			removeFinished(task);
			FileUtils.deleteFile(task.localPath);
			if (listener != null) {
				listener.onProgress(task, 0);
			}
			return DownloadResult.DownloadSuccess;
		} else {
			if (downloaders != null) {
				FileDownloader downloader = downloaders.get(task.id);
				if (downloader != null) {
					downloader.pause();
					// Pausing first stops transfer before the downloader discards what it holds
					// for this URL.
					downloader.discard(task.url);
				}
			}

			removeCache(task.id);
			removeFromQueue(task);
			FileUtils.deleteFile(task.localPath);
			if (listener != null) {
				listener.onProgress(task, 0);
			}
			store.saveToFile();
			// The removed task may have been the Downloading one, so a new scheduling pass can
			// start the next Waiting task.
			scheduleNext();
			return DownloadResult.DownloadSuccess;
		}
	}

	/**
	 * 后台开始下载
	 */
	public void scheduleNext() {
		handler.sendEmptyMessage(0);
	}

	public DownloadResult startTask(DownloadTask task) {
		// The limit is one task with Downloading status in the queue; a second start returns
		// Failure and calls onLimitReached.
		if (getDownloadingCount() < 1) {
			// Status is set before the downloader starts, so a scheduling pass that runs meanwhile
			// already counts this task.
			task.status = DownloadStatus.Downloading;
			if (listener != null) {
				listener.onProgress(task, 0);
			}

			FileDownloader downloader = downloaders.get(task.id);
			if (downloader != null) {
				// A downloader that exists was paused earlier, so start resumes it.
				downloader.start();
				return DownloadResult.DownloadSuccess;
			} else {
				downloader = new FileDownloader(task.url, task.localPath, context,
						new TaskCallback(this));
				// Registered under the URL for callbacks and under the id for later pause, delete
				// and removeCache.
				tasksByUrl.put(task.url, task);
				downloaders.put(task.id, downloader);
				downloader.start();
				return DownloadResult.DownloadSuccess;
			}
		} else {
			if (listener != null) {
				listener.onLimitReached();
			}
			return DownloadResult.Failure;
		}
	}

	public void removeCache(String id) {
		if (downloaders != null) {
			downloaders.remove(id);
		}
	}

	// --------------------------"Adapter Storage" section
	// --------------------------
	public void removeFromQueue(DownloadTask task) {
		store.removeFromQueue(task);
	}

	public void removeFinished(DownloadTask task) {
		store.removeFromFinished(task);
		store.saveToFile();
	}

	public void addFinished(DownloadTask task) {
		store.addToFinished(task);
	}

	/**
	 * Returns the store's live list, not a copy, so changes by callers affect the queue directly.
	 */
	public ArrayList<DownloadTask> getQueuedTasks() {
		return store.getQueue();
	}

	public ArrayList<DownloadTask> getFinishedTasks() {
		return store.getFinished();
	}
	
	public ArrayList<DownloadTask> getZeroScoreTasks(){
		return store.getZeroScoreTasks();
	}
	public ArrayList<DownloadTask> getScoredTasks(){
		return store.getScoredTasks();
	}

	/**
	 * Counts only tasks in the queue; finished tasks never count.
	 */
	public int getDownloadingCount() {
		return store.countDownloading();
	}

	public int getQueuedCount() {
		return store.getQueueCount();
	}

	public int getFinishedCount() {
		return store.getFinishedCount();
	}

	// --------------------------interface/enum section
	// --------------------------
	public interface DownloadListener {
		public void onStarted(DownloadTask task, int filesize, String url,
				String md5);

		public void onProgress(DownloadTask task, float downloadedLength);

		public void onFinished(DownloadTask task);

		public void onFailed(DownloadTask task);

		public void onPaused(DownloadTask task);

		public void onLimitReached();
	}

	public enum DownloadResult {
		DownloadSuccess, TaskAlreadyExist, TaskAlreadyDownloaded, TaskNotExists, Failure
	}

}
