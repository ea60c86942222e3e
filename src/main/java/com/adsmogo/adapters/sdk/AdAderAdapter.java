/*
 * Connects one interstitial ration to an RRGScreen ad. handle() gets the activity and config
 * center through weak references, starts a 50-second timeout, and for ad type 128 builds the
 * screen and gives it a listener that holds this adapter. showAd() binds the screen to the
 * activity and reports success. Every failure, including the timeout, reports through
 * sendResult(false). Each send method cancels the timeout, does nothing while the activity is gone
 * or finishing, and then clears its listener, so a repeated call finds no listener to notify.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.InterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.lantetix.sdk.RRGScreen;

import java.lang.ref.WeakReference;

public class AdAderAdapter extends AdsMogoAdapter
{
	private AdsMogoConfigCenter configCenter;
	private Activity activity;
	private InterstitialCore interstitial;
	private RRGScreen screen;
	private static ApplyFlag applyFlag;

	public AdAderAdapter(InterstitialCore interstitial, Ration ration)
	{
		super(interstitial, ration);
	}

	/**
	 * Synchronized because the timeout callback and the screen listener can both arrive here. The
	 * first call to pass the activity checks clears resultListener, so any later call returns
	 * without reporting. On success the 57 is passed on unchanged.
	 */
	final synchronized void sendResult(boolean succeeded, ViewGroup view)
	{
		cancelTimeout();
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;
		if (resultListener == null)
			return;
		if (!succeeded)
			resultListener.onFailed(view);
		else
			resultListener.onSucceeded(view, 57);
		resultListener = null;
	}

	/**
	 * Marks the ration as reported before notifying anyone. A ration with an empty name is sent
	 * with a fixed fallback label instead.
	 */
	final void sendRationEvent()
	{
		cancelTimeout();
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;
		setReported(true);
		if (eventListener != null)
		{
			String name = getRation().name;
			if (TextUtils.isEmpty(name))
				name = "补余";
			eventListener.onRationEvent(name);
		}
		eventListener = null;
	}

	final void sendCompleteEvent()
	{
		cancelTimeout();
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;
		if (completeListener != null)
		{
			completeListener.onComplete();
		}
		completeListener = null;
	}

	@Override
	public void handle()
	{
		// Each lookup can yield null once the interstitial or activity has been collected. Any
		// missing piece ends handle() at once, without starting the timeout and without reporting
		// a result.
		interstitial = interstitialReference.get();
		if (interstitial == null)
			return;
		WeakReference<Activity> activityReference = interstitial.getActivityReference();
		if (activityReference == null)
			return;
		activity = activityReference.get();
		if (activity == null)
			return;
		configCenter = interstitial.getAdsMogoConfigCenter();
		if (configCenter == null)
			return;
		try
		{
			// 50 s limit for the request
			startTimeout(50000);
		}
		catch (Exception e)
		{
			resetTimeout();
		}
		// Type 2 is rejected straight away. Only type 128 builds a screen, and any other type is
		// logged as unsupported and fails.
		if (configCenter.getAdType() == 2)
			sendResult(false, null);
		else if (configCenter.getAdType() == 128)
		{
			try
			{
				resetTimeout();
				// applyFlag is static, so every adapter instance reads the same value.
				boolean applyNetwork = applyFlag == ApplyFlag.ADER_TRUE;
				L.debug("AdsMOGO SDK", "isApplybs:"+applyNetwork);
				this.screen = new RRGScreen(this.activity,getRation().key,getRation().testMode,applyNetwork);
				this.screen.notifyState(0);
				this.screen.setListener(new AdScreenListener(this));
				this.screen.destroy();
			}
			catch (Exception e)
			{
				L.e("AdsMOGO SDK", "ader interstitial err:" + e);
				sendResult(false, null);
			}
		}
		else
		{
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
		}
	}

	@Override
	public Ration getCurrentRation()
	{
		return getRation();
	}

	@Override
	public void release()
	{
		// Detaching the listener first stops SDK callbacks from reaching this adapter. Clearing
		// resultListener makes any later sendResult report nothing.
		if (this.screen != null){
			this.screen.setListener(null);
			this.screen = null;
		}
		resultListener = null;
	}

	@Override
	public void clearAd()
	{
		this.screen = null;
	}

	@Override
	public void onTimeout()
	{
		L.e("AdsMOGO SDK", " ader time out");
		sendResult(false, null);
	}

	@Override
	public void showAd()
	{
		super.showAd();
		// Success is reported only when a screen exists and the activity is still running. If the
		// activity is finishing, nothing is reported at all.
		if ((this.screen == null) || (this.activity == null))
		{
			L.e("AdsMOGO SDK", "intAD or activity is null");
			sendResult(false, null);
		}
		else if (!this.activity.isFinishing())
		{
			this.screen.bindActivity(this.activity);
			sendResult(true, null);
		}
	}
}
