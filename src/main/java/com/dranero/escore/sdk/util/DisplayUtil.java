/*
 * Tells whether the active network is connected, and converts dp to pixels by screen density with
 * rounding: 8 dp at density 1.5 gives 12 px.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.net.NetworkInfo;

public class DisplayUtil
{
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = NetworkUtil.activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static int dpToPx(Context context, float dp)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
