package com.dranero.escore.ninewall;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.widget.AppInfo;

/**
 * Moves the banners on, each after its interval (5 s when it has none), while the wall cycles.
 */
public class CycleRunnable implements Runnable
{
	private final ShowWallNineActivity activity;

	public CycleRunnable(ShowWallNineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			while (activity.cycling)
			{
				AppInfo shown = SdkConfig.wallInfos.get(activity.cycleIndex % SdkConfig.wallInfos.size());
				Thread.sleep(1000L * (shown.interval > 0 ? shown.interval : 5));
				if (activity.cycling) activity.messageHandler.sendEmptyMessage(2);
			}
		}
		catch (InterruptedException e)
		{
			// the wall stopped cycling
		}
	}
}
