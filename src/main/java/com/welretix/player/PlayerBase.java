/*
 * Empty abstract root of the player hierarchy; it declares no members.
 */
package com.welretix.player;

public abstract class PlayerBase {
}
