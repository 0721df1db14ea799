package com.welretix.texttospeech.bl.api;

import android.content.Context;

/**
 * The access-point value ("ap") of the request envelope. The app holds no permission to read the
 * network state, so the access point is reported as unknown.
 */
public class ApParam {

    /**
     * Always "unknown"; the context is not read.
     */
    public static String get(Context context) {
        return "unknown";
    }
}
