// Stand-in for the image loader's configuration: only the members this app calls.
package com.imaging.loader.core;

import android.content.Context;

public class LoaderConfig {

    private final Context context;

    private LoaderConfig(Context context) {
        this.context = context;
    }

    public static LoaderConfig createDefault(Context context) {
        return new LoaderConfig(context.getApplicationContext());
    }
}
