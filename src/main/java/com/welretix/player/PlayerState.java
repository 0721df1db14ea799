/*
 * States that AudioPlayer reports through getState, moving from UNINIT through OPENING and PLAYING
 * to READY.
 */
package com.welretix.player;

public enum PlayerState {
	UNINIT, READY, PREPARE, OPENING, PLAYING, PAUSED
}
