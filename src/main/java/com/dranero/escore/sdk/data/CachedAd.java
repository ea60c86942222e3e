/*
 * Holds one AppInfo, the value type of AdCache's map.
 */
package com.dranero.escore.sdk.data;

import com.dranero.escore.sdk.widget.AppInfo;

public class CachedAd
{
	public AppInfo info;

	public CachedAd(AppInfo info)
	{
		this.info = info;
	}
}
