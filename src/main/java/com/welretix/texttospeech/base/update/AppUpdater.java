/*
 * Compares a version code from ConfigCache with the installed one and, if it is newer, offers an
 * update. On confirmation it downloads the package to external storage on a background thread and
 * then installs it. The thread and the UI share fields: the thread writes progress, reads
 * cancelled and posts messages to UpdateHandler. The handler redraws progressBar and finally calls
 * installApk. installApk opens the system installer only when the file's package name matches and
 * its signatures equal the installed app's.
 */
package com.welretix.texttospeech.base.update;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.welretix.texttospeech.config.ConfigCache;
import com.my.ggjmly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class AppUpdater {
	/**
	 * Percent downloaded; DownloadTask writes it and UpdateHandler reads it.
	 */
	int progress;
	/**
	 * Set by the cancel button; DownloadTask checks it after writing each chunk.
	 */
	boolean cancelled = false;
	ProgressBar progressBar;
	private Dialog progressDialog;
	private Handler handler = new UpdateHandler(this);
	private Context context;
	/**
	 * Set by DownloadTask when storage is mounted; installApk builds its file path from it.
	 */
	private String savePath;
	
	public AppUpdater(Context context) {
		this.context = context;
	}

	public void checkForUpdate() {
		if (needsUpdate()) {
			showUpdateDialog();
		}
	}

	/**
	 * A failed package lookup gives a local code of 0, so any positive remote code counts as
	 * newer. For example, local 12 and remote "13" give true. A non-numeric remote value throws
	 * NumberFormatException out of checkForUpdate.
	 */
	private boolean needsUpdate() {
		int current = getLocalVersionCode(context);
		int latest = Integer.valueOf(ConfigCache
				.getInstance(context).getNewVersionCode());
		
		return latest > current;
	}

	/**
	 * Returns 0 after printing the stack trace when the hardcoded package is not found.
	 */
	private int getLocalVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(
					"com.my.ggjmly", 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("检测到新版本");
		builder.setMessage(ConfigCache.getInstance(context)
				.getNewVersionDesc());

		builder.setPositiveButton("更新", new ConfirmClickListener(this));
		builder.setNegativeButton("稍后更新", new LaterClickListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The progress dialog is built before the download starts, so progressBar exists when the
	 * first progress message arrives.
	 */
	final void showProgressDialog() {
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle("正在更新");
		View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress,
				null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);
		builder.setNegativeButton("取消",
				new CancelDownloadListener(this));
		progressDialog = builder.create();
		progressDialog.show();
		
		startDownload();
	}

	private void startDownload() {
		Thread downLoadThread = new DownloadTask();
		downLoadThread.start();
	}

	/**
	 * Returns without action if the file is missing, and deletes the file and stops if the
	 * signature check fails. Otherwise it opens a file URI with the package-archive MIME type.
	 */
	final void installApk() {
		File apkfile = new File(savePath, "tmp.apk");
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);  
	    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),  
	                    "application/vnd.android.package-archive");  
	    context.startActivity(i);
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures or declares a different
	 * package. Otherwise it returns true only if its signature array equals the installed app's,
	 * element by element.
	 */
	private boolean isSignedLikeInstalledApp(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !"com.my.ggjmly".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("com.my.ggjmly",
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private class DownloadTask extends Thread {
		@Override
		public void run() {
			try {
				// Nothing is downloaded when external storage is not mounted; the dialog is still
				// dismissed at the end.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					savePath = sdpath + "download";
					URL url = new URL(ConfigCache.getInstance(
							context).getNewVersionUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();

					// The content length from the response is the denominator for every progress
					// value below.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					String apkPath = savePath + "/tmp.apk";
					File apkFile = new File(apkPath);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte buf[] = new byte[1024];

					// Each 1024-byte read sends message 1 to redraw the bar. A read of 0 or -1
					// sends message 2 to install and ends the loop.
					do {
						int numread = is.read(buf);
						// The final read of -1 adds nothing, so the last progress stays at 100.
						count += Math.max(numread, 0);
						// Float division truncated to int; for example, 1536 bytes of 2048 gives
						// 75.
						progress = (int) (((float) count / length) * 100);
						
						handler.sendEmptyMessage(1);
						
						if (numread <= 0) {
							handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelled);

					// A cancelled download leaves the loop without sending message 2, so
					// installApk is not called and the partial file stays on disk.
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached after completion, cancellation, an I/O error or unmounted storage alike.
			progressDialog.dismiss();
		}
	}
}
