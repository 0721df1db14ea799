// Stand-in for the image loader: only the members this app calls (it keeps the configuration).
package com.imaging.loader.core;

public class PictureLoader {

    private static PictureLoader instance;

    private LoaderConfig config;

    public static synchronized PictureLoader getInstance() {
        if (instance == null) {
            instance = new PictureLoader();
        }
        return instance;
    }

    public synchronized void init(LoaderConfig config) {
        this.config = config;
    }
}
