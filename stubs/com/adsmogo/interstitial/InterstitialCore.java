/*
 * Stand-in for the AdsMogo SDK's interstitial core: the host activity and the config center.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public class InterstitialCore
{
	private final WeakReference<Activity> activityReference;

	private final AdsMogoConfigCenter configCenter;

	public InterstitialCore(Activity activity, AdsMogoConfigCenter configCenter)
	{
		this.activityReference = new WeakReference<Activity>(activity);
		this.configCenter = configCenter;
	}

	public WeakReference<Activity> getActivityReference()
	{
		return activityReference;
	}

	public AdsMogoConfigCenter getAdsMogoConfigCenter()
	{
		return configCenter;
	}
}
