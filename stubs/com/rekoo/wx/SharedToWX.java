/*
 * Stand-in for the WeChat share SDK: it keeps the app id it was set up with.
 */
package com.rekoo.wx;

import android.app.Activity;
import android.util.Log;

public class SharedToWX
{
	public static String appId;

	public static void wxInit(Activity activity, String wxAppId)
	{
		appId = wxAppId;
		Log.i("SharedToWX", "wxInit " + wxAppId);
	}
}
