package com.lantetix.utils;

import com.lantetix.meta.ConfigItem;

/**
 * The config item in force: the one the open game page screen was given, until it is released.
 */
public class ConfigHelper {
	private static ConfigItem config;

	public static ConfigItem getConfig() {
		return config;
	}

	static void setConfig(ConfigItem item) {
		config = item;
	}
}
