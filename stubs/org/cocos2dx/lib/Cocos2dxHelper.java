/*
 * Stand-in for the cocos2d-x engine's helper: it plays no sound, it logs the effect asked for.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper
{
	public static int playEffect(String path, boolean isLoop)
	{
		Log.i("Cocos2dxHelper", "playEffect " + path + (isLoop ? " loop" : ""));
		return 0;
	}
}
