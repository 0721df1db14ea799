/*
 * Picks the next download on the handler's thread: when no queued task is Downloading, it starts
 * the first Waiting task in queue order and stops there. Paused and Failed tasks are skipped, so
 * only an explicit startTask brings them back.
 */
package com.welretix.texttospeech.download;

import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.download.DownloadTask.DownloadStatus;

import java.util.ArrayList;

class DownloadScheduleHandler extends Handler {
	final DownloadManager manager;

	DownloadScheduleHandler(DownloadManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		if (manager.getDownloadingCount() < 1) {
			ArrayList<DownloadTask> queue = manager.getQueuedTasks();
			for (int i = 0; i < queue.size(); i++) {
				DownloadTask task = queue.get(i);
				if (task.status == DownloadStatus.Waiting) {
					manager.startTask(task);
					break;
				}
			}
		}
	}
}
