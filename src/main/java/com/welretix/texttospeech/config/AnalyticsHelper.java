package com.welretix.texttospeech.config;

import android.content.Context;

import com.welretix.util.log.LogUtil;

/**
 * App events; no analytics service is reached, the event is only logged.
 */
public class AnalyticsHelper {
	private static final String TAG = "Analytics";

	/**
	 * A null label is concatenated as the text "null".
	 */
	public static void logEvent(Context context, String eventId, String label) {
		LogUtil.debug(TAG, eventId + ": " + label);
	}
}
