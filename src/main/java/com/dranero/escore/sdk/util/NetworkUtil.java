package com.dranero.escore.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	/** The kind of network in use ("WIFI", "MOBILE" ...), or "NONE". */
	public static String getInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "NONE" : info.getTypeName();
	}
}
