/*
 * Stand-in for the AdsMogo SDK's log.
 */
package com.adsmogo.util;

import android.util.Log;

public class L
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
