package com.dranero.escore.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	/** The kind of network in use ("WIFI", "MOBILE" ...), or "NONE". */
	public static String getInfo(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info == null ? "NONE" : info.getTypeName();
	}

	/** The network in use, or null. */
	static NetworkInfo activeNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
