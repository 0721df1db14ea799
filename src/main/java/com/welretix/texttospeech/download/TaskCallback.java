/*
 * Receives FileDownloader events, each keyed by the download URL, and applies them to the task
 * found through tasksByUrl; events for an unknown URL are ignored. It updates progress and status,
 * moves finished tasks from the queue to the finished list, and calls scheduleNext after a pause,
 * a failure or a finish so the next Waiting task can start.
 */
package com.welretix.texttospeech.download;

import com.welretix.texttospeech.base.net.FileDownloader;
import com.welretix.texttospeech.download.DownloadTask.DownloadStatus;
import com.welretix.texttospeech.bl.storage.UserInfo;

class TaskCallback implements FileDownloader.DownloadCallback {
	final DownloadManager manager;

	TaskCallback(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPaused(String key) {
		DownloadTask task = manager.tasksByUrl.get(key);
		if (task != null) {
			// Paused and Failed states change only in memory here; the file records them at the
			// next save.
			task.status = DownloadStatus.Paused;
			manager.scheduleNext();
			if (manager.listener != null) {
				manager.listener.onProgress(task, 0);
				manager.listener.onPaused(task);
			}
		}
	}

	@Override
	public void onStarted(String key, int contentLength, String md5) {
		DownloadTask task = manager.tasksByUrl.get(key);
		if (task != null) {
			// The downloader's content length replaces the default of 100, and the extension field
			// takes the md5 value.
			task.totalLength = contentLength;
			task.url = key;
			task.extension = md5;
			if (manager.listener != null) {
				manager.listener.onProgress(task, 0);
				manager.listener.onStarted(task, contentLength, key, md5);
			}
		}
	}

	@Override
	public void onFinished(String key) {
		DownloadTask task = manager.tasksByUrl.get(key);
		if (task != null) {
			task.status = DownloadStatus.Finished;
			manager.removeFromQueue(task);
			// A task whose id is in the user's musicIds gets score 0, which moves it into
			// getZeroScoreTasks.
			for (int i = 0; i < UserInfo.getInstance(manager.context).musicIds
					.size(); i++) {
				if (UserInfo.getInstance(manager.context).musicIds.get(i)
						.equals(task.id)) {
					task.score = 0;
				}
			}
			manager.addFinished(task);
			manager.removeCache(task.id);
			// Saving happens after the move, so the file shows the task as finished and not
			// queued.
			manager.store.saveToFile();
			manager.scheduleNext();
			if (manager.listener != null) {
				manager.listener.onFinished(task);
			}
		}
	}

	@Override
	public void onFailed(String key) {
		DownloadTask task = manager.tasksByUrl.get(key);
		if (task != null) {
			// A Failed task stays in the queue, and the scheduler skips it.
			task.status = DownloadStatus.Failed;
			manager.scheduleNext();
			if (manager.listener != null) {
				manager.listener.onProgress(task, 0);
				manager.listener.onFailed(task);
			}
		}
	}

	@Override
	public void onProgress(String key, float downloadedLength) {
		DownloadTask task = manager.tasksByUrl.get(key);
		if (task != null) {
			task.downloadedLength = downloadedLength;
			if (manager.listener != null) {
				manager.listener.onProgress(task, downloadedLength);
			}
		}
	}
}
