/*
 * Callbacks that AudioPlayer invokes as playback resets, starts, completes and stops.
 */
package com.welretix.player;

public interface PlayerListener {

    void onPlayStart();

    void onReset();

    void onComplete();

    void onPlayStop();
}
