/*
 * Writes debug, info and verbose messages to the platform log under one shared tag.
 */
package com.lantetix.systeminfo;

import android.util.Log;

public class Logger {
	private static final String TAG = "com.lantetix";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}
}
