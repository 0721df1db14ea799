/*
 * Holds one download's identity, progress and state as public fields that DownloadTaskStore saves
 * and loads; a new task starts as Waiting with totalLength 100, and priority and selected are not
 * written to the file.
 */
package com.welretix.texttospeech.download;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	public String id;
	public String name;

	public DownloadStatus status = DownloadStatus.Waiting;
	public float downloadedLength = 0;
	public float totalLength = 100;
	public String localPath;
	public String url;
	public String extension;
	public int priority;
	public int score;
	public String size;
	public enum DownloadStatus {
		Waiting, Downloading, Paused, Finished, Failed;
	}
	public boolean selected;
}
