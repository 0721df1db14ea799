/*
 * Receives the result of a sample-list download. On success it parses the file at the saved path
 * with the listener that is stored on the application at that moment. Failure is ignored, so no
 * listener is called.
 */
package com.welretix.texttospeech;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class DownloadCallback extends RequestCallBack<File> {
	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		
		try {
			// Reopens the file by its saved path and uses app.listener, so the listener passed to
			// the most recent loadSongs call gets the result.
			app.parseSongs(app.listener, new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(HttpException error, String msg) {
	
	}
	final MyApplication app;
	private final String filePath;
	DownloadCallback(MyApplication app, String filePath) {
		this.app = app;
		this.filePath = filePath;

	}
}
