/*
 * Empty abstract layer that AudioPlayer extends; it declares no members.
 */
package com.welretix.player;

public abstract class Playable extends PlayerBase {
}
