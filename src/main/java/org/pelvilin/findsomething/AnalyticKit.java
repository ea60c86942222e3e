/*
 * Events go only to the platform log under the "AnalyticKit" tag. Settings are read from
 * properties loaded once, when the class is first used.
 */
package org.pelvilin.findsomething;

import android.util.Log;

import java.util.Map;
import java.util.Properties;

/**
 * Logs the game's events and gives its online settings (analytic.properties beside this class).
 */
public class AnalyticKit {
	private static final String TAG = "AnalyticKit";

	static final Properties CONFIG = GameLogic.load("analytic.properties");

	public static void logEventWithAttribs(String event, Map<String, String> attribs) {
		Log.i(TAG, event + " " + attribs);
	}

	public static void logEventWithLabelAndAcc(String event, String label, int acc) {
		Log.i(TAG, event + " " + label + " " + acc);
	}

	public static String getConfigString(String name) {
		return CONFIG.getProperty(name, "");
	}

	public static int getConfigInt(String name, int defaultValue) {
		try {
			// A missing or non-numeric setting fails to parse and falls back to defaultValue.
			// Spaces around a number are trimmed, so " 30 " gives 30.
			return Integer.parseInt(CONFIG.getProperty(name, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
