/*
 * Stand-in for the WeChat share SDK: it logs the app id it was set up with.
 */
package com.rekoo.wx;

import android.app.Activity;
import android.util.Log;

public class SharedToWX
{
	public static void wxInit(Activity activity, String wxAppId)
	{
		Log.i("SharedToWX", "wxInit " + wxAppId);
	}
}
