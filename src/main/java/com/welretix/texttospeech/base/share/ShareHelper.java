package com.welretix.texttospeech.base.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welretix.text.StringUtils;

/**
 * Shares a text with its link (and the audio URL when there is one) through Android's
 * ACTION_SEND chooser.
 */
public class ShareHelper {

	private Context context;

	/**
	 * A new helper per call, so no Activity outlives its screen in a static field.
	 */
	public static ShareHelper getInstance(Context context) {
		return new ShareHelper(context);
	}

	private ShareHelper(Context context) {
		this.context = context;
	}

	/**
	 * The image is not shared; only text goes through ACTION_SEND.
	 */
	public void shareLink(String text, String image, String url, String musicUrl) {
		String content = text + "\n" + url;
		// The audio URL is added only when musicUrl has text.
		if (StringUtils.isNotEmpty(musicUrl)) {
			content = content + "\n" + musicUrl;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);

		// The chooser is shown every time, even if a default app for text is set.
		Intent chooser = Intent.createChooser(intent, "分享到");
		// Started from the application context the chooser needs a task of its own.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/**
	 * Same as shareLink.
	 */
	public void share(String text, String image, String url, String musicUrl) {
		shareLink(text, image, url, musicUrl);
	}
}
