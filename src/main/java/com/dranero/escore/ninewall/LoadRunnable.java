/*
 * Off the main thread, it fetches page pageIndex of the wall's ads and preloads each icon. It then
 * advances the shared page index and posts the list to the wall as message 1.
 */
package com.dranero.escore.ninewall;

import android.os.Message;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.BitmapUtil;
import com.dranero.escore.sdk.widget.AppInfo;

import java.util.List;

/**
 * Loads the wall's next page of ads, with their icons, and hands it to the wall.
 */
public class LoadRunnable implements Runnable
{
	private final ShowWallNineActivity activity;

	public LoadRunnable(ShowWallNineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		List<AppInfo> ads = ShowWallNineActivity.fetchAdList(activity, ShowWallNineActivity.pageIndex, SdkConfig.wallMode, 1);
		// A failed fetch or an interrupt ends the run without advancing pageIndex, so the same
		// page is asked for next time.
		if (ads == null || Thread.currentThread().isInterrupted()) return;
		// With no view given, loadBitmap only fills its cache, so the rows built on the main
		// thread find the icons there.
		for (AppInfo ad : ads)
			BitmapUtil.loadBitmap(activity, ad.general.wallIconUrl, null);
		ShowWallNineActivity.pageIndex++;
		activity.messageHandler.sendMessage(Message.obtain(activity.messageHandler, 1, ads));
	}
}
