package com.welretix.player;

/**
 * Callbacks for the playback lifecycle.
 */
public interface PlayerListener {

    void onStart();

    void onReset();

    void onComplete();

    void onStop();
}
