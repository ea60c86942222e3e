/*
 * Stand-in for the game's native side (C++ under cocos2d-x), which is not rebuilt: it keeps the
 * coins handed to the game and whether the game is paused.
 */
package org.pelvilin.findsomething;

public class NativeInfo {
	public static int coins = 0;

	public static boolean paused = false;

	public static void pauseGame() {
		paused = true;
	}

	/** Hands the coins bought to the game. */
	public static void getMyID(int coin) {
		coins += coin;
	}
}
