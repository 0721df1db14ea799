/*
 * Keeps two in-memory lists of tasks, the pending queue and the finished list, and stores both as
 * one JSON array in a file under the music path. loadFromFile splits the array back into the lists
 * by status, and saveToFile rewrites the whole file from the lists. Numbers are stored as strings
 * and parsed on load. The other methods count, filter and remove tasks by id, score or status
 * without locking, and getQueue and getFinished hand out the live lists.
 */
package com.welretix.texttospeech.download;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.download.DownloadTask.DownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class DownloadTaskStore {
	public ArrayList<DownloadTask> queue;
	public ArrayList<DownloadTask> finished;

	public DownloadTaskStore() {
		queue = new ArrayList<DownloadTask>();
		finished = new ArrayList<DownloadTask>();
	}

	/**
	 * Entries are appended to the current lists; the manager calls this once, right after
	 * construction.
	 */
	public void loadFromFile() {
		JSONArray root = null;
		File file = new File(getFilePath());
		// A missing file gives an empty array, while a read or JSON error leaves root null and the
		// lists unchanged.
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(getFilePath());
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				root = JSONArray.parseArray(new String(buffer));

				fis.close();
			} catch (IOException | JSONException e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		} else {
			root = new JSONArray();
		}

		if (root != null) {
			for (int i = 0; i < root.size(); i++) {
				JSONObject obj = root.getJSONObject(i);
				DownloadTask task = new DownloadTask();
				task.id = (String) obj.get("id");
				task.name = (String) obj.get("name");
				// valueOf needs the exact enum name, which saveToFile writes with toString.
				task.status = DownloadStatus.valueOf((String)obj.get("status"));
				task.extension = (String) obj.get("extension");
				task.downloadedLength = Float
						.parseFloat((String) obj.get("downloadedLength"));
				task.totalLength = Float.parseFloat((String) obj
						.get("totalLength"));
				task.localPath = (String) obj.get("localPath");
				task.url = (String) obj.get("url");
				task.score = Integer.parseInt((String) obj.get("score"));
				task.size = (String) obj.get("size");
				// No downloader survives a reload, so a task saved as Downloading is reset to
				// Waiting; otherwise countDownloading would report it and block every new start.
				if (task.status == DownloadStatus.Downloading) {
					task.status = DownloadStatus.Waiting;
				}

				// Paused and Failed tasks go back to the queue, not to the finished list.
				if (DownloadStatus.Finished == task.status) {
					finished.add(task);
				} else {
					queue.add(task);
				}
			}
		}
	}

	private String getFilePath() {
		String path = CommonConfig.getMusicPath();
		// The file name is appended to the path as is, with no separator added.
		return path + "BackMusic_DownloadTask.data";
	}

	public void saveToFile() {
		JSONArray root = new JSONArray();
		// Finished tasks are written first, then the queue; loading sorts them by status again,
		// keeping the order inside each list.
		for (int i = 0; i < finished.size(); i++) {
			DownloadTask task = finished.get(i);
			JSONObject obj = new JSONObject();
			obj.put("id", task.id);

			obj.put("name", task.name);
			obj.put("status", task.status.toString());
			obj.put("extension", task.extension);
			// %f writes six decimals with a point whatever the device's locale, e.g. 12.5 becomes
			// "12.500000", which parseFloat reads back.
			obj.put("downloadedLength",
					String.format(Locale.US, "%f", task.downloadedLength));
			obj.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
			obj.put("localPath", task.localPath);
			obj.put("url", task.url);
			obj.put("score", String.format("%d", task.score));
			// A null size is written as the text "null" and read back as that text.
			obj.put("size", String.format("%s", task.size));
			root.add(obj);
		}

		for (int i = 0; i < queue.size(); i++) {
			DownloadTask task = queue.get(i);
			JSONObject obj = new JSONObject();
			obj.put("id", task.id);

			obj.put("name", task.name);
			obj.put("status", task.status.toString());
			obj.put("extension", task.extension);
			obj.put("downloadedLength",
					String.format(Locale.US, "%f", task.downloadedLength));
			obj.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
			obj.put("localPath", task.localPath);
			obj.put("url", task.url);
			obj.put("score", String.format("%d", task.score));
			obj.put("size", String.format("%s", task.size));
			root.add(obj);
		}

		try {
			String string = root.toString();
			File file = new File(getFilePath());
			if(file.exists()){
				file.delete();
			}
			// getBytes here and new String on load both use the platform default charset, so the
			// text reads back the same.
			try (FileOutputStream fos = new FileOutputStream(getFilePath())) {
				fos.write(string.getBytes());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int countDownloading() {
		DownloadTask task;
		int count = 0;
		for (int i = 0; i < queue.size(); i++) {
			task = queue.get(i);
			if (DownloadStatus.Downloading == task.status) {
				count++;
			}
		}
		return count;
	}

	public boolean removeFromQueue(DownloadTask task) {
		return removeFromList(queue, task);
	}

	public boolean addToFinished(DownloadTask task) {
		finished.add(task);
		return true;
	}

	public boolean removeFromFinished(DownloadTask task) {
		return removeFromList(finished, task);
	}

	/**
	 * Matches by id, not by reference, removes only the first match and returns false when no task
	 * has that id.
	 */
	public boolean removeFromList(ArrayList<DownloadTask> list,
			DownloadTask task) {
		DownloadTask listed;
		int position = -1;
		for (int i = 0; i < list.size(); i++) {
			listed = list.get(i);
			if (task.id.equals(listed.id)) {
				position = i;
				break;
			}
		}

		if (position >= 0 && position < list.size()) {
			list.remove(position);
			return true;
		}
		return false;
	}

	public ArrayList<DownloadTask> getQueue() {
		return queue;
	}

	public ArrayList<DownloadTask> getFinished() {
		return finished;
	}
	
	/**
	 * Builds a new list on each call from finished tasks whose score is 0; the tasks themselves
	 * are shared, not copied.
	 */
	public ArrayList<DownloadTask> getZeroScoreTasks(){
		ArrayList<DownloadTask> zeroScoreTasks =new ArrayList<DownloadTask>();
		DownloadTask task;
		for (int i = 0; i < finished.size(); i++) {
			task = finished.get(i);
			if(task.score==0){
				zeroScoreTasks.add(task);
			}
		}
		return zeroScoreTasks;
	}
	
	/**
	 * Complement of getZeroScoreTasks: every finished task whose score is not 0.
	 */
	public ArrayList<DownloadTask> getScoredTasks(){
		ArrayList<DownloadTask> scoredTasks =new ArrayList<DownloadTask>();
		DownloadTask task;
		for (int i = 0; i < finished.size(); i++) {
			task = finished.get(i);
			if(task.score!=0){
				scoredTasks.add(task);
			}
		}
		return scoredTasks;
	}
	public int getFinishedCount() {
		return finished.size();
	}

	public int getQueueCount() {
		return queue.size();
	}
}
