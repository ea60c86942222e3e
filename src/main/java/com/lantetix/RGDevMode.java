/*
 * Holds two fixed Boolean flags for other code to read: debug mode true and production mode false.
 */
package com.lantetix;

public class RGDevMode {
	public static final Boolean DEBUG_MODE = Boolean.valueOf(true);
	public static final Boolean PRODUCTION_MODE = Boolean.valueOf(false);
}
