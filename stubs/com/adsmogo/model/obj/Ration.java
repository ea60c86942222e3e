/*
 * Stand-in for the AdsMogo SDK's ration: one ad network's settings (name, key = the app id, test mode).
 */
package com.adsmogo.model.obj;

public class Ration
{
	public String name;

	public String key;

	public boolean testMode;
}
