/*
 * Application subclass that exposes itself as a singleton, runs startup setup and loads the voice
 * sample list. loadSongs serves a cached list when it has one. Otherwise it compares the local and
 * server sample-list versions. When the local version is not older it parses the bundled asset.
 * When it is older it starts a download whose callback parses the new file, and it also parses any
 * copy already at the path. Every parse runs on a new thread through PlistParseTask, which stores
 * the list in songs and notifies the listener.
 */
package com.welretix.texttospeech;

import android.app.Application;

import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.util.AppStarter;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyApplication extends Application {

	private static MyApplication instance;
	
	/**
	 * Once Android has constructed the application, the constructor has already set instance, so
	 * this returns the system-created object.
	 */
	public static MyApplication getInstance() {
		if(instance == null) {
			instance = new MyApplication();
			return instance;
		}
		return instance;
	}
	
	public MyApplication(){    
	     instance=this;      
	}
	@Override
	public void onCreate() {
		super.onCreate();
		AppStarter.getInstance().init();
		DeviceInfo.getInstance().collectInfo();
	    UserInfo.getInstance(this);
	}
	
	ArrayList<VoiceRecord> songs;
	OnSongsLoadedListener listener;
	public void loadSongs(OnSongsLoadedListener listener) {
		this.listener = listener;
		// The listener is called right away, on the caller's thread, only when a non-empty list is
		// already cached.
		if(listener != null && songs != null && songs.size() > 0){
    		listener.onSongsLoaded(songs);
		} else {
			String filePath = CommonConfig.getSamplePlistPath();
			File sampleFile = new File(filePath);
			int localSampleListVersion = SettingsStore.getInstance(this)
					.getSampleListVersion();
			int serverSampleVersion = ConfigCache.getInstance(this)
					.getMusicSampleVersion();
			// When the local version is equal or newer, the bundled 1.plist asset is parsed rather
			// than any downloaded file.
			if (localSampleListVersion >= serverSampleVersion) {
				try {
					parseSongs(listener, this.getAssets().open("1.plist"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				if (localSampleListVersion < serverSampleVersion) {
					sampleFile.deleteOnExit();

					downloadSongList(filePath);
				}

				// Parses whatever file is already at the path now. The download callback parses
				// again when it completes, and each parse replaces songs.
				if (sampleFile.exists()) {
					// Until a parse finishes, songs is an empty list, so a later loadSongs call
					// takes the loading path again.
					this.songs = new ArrayList<VoiceRecord>();
					try {
						parseSongs(listener, new FileInputStream(sampleFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public interface OnSongsLoadedListener {
		public void onSongsLoaded(ArrayList<VoiceRecord> songs);
	}

	/**
	 * Parsing runs on a fresh thread, so the listener is invoked from that thread, not from the
	 * caller's.
	 */
	final void parseSongs(OnSongsLoadedListener listener, InputStream stream) {
		Thread t = new Thread(new PlistParseTask(this, stream, listener));
		t.start();
	}
	
	private void downloadSongList(String filePath) {
        HttpUtils httpUtils = new HttpUtils();
        String url = ConfigCache.getInstance(this).getMusicSampleUrl();

		// The callback gets the same path so it can reopen the downloaded file for parsing.
		httpUtils.download(url, filePath, new DownloadCallback(this, filePath));
	}
}
