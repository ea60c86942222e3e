/*
 * Stand-in for the AdsMogo mediation SDK's adapter base, which is served by no registry. The host
 * hands an adapter its three listeners, calls handle() to load and showAd() to show; a timeout
 * started with startTimeout calls onTimeout on the main thread.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.adsmogo.interstitial.InterstitialCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter
{
	public interface ResultListener
	{
		void onSucceeded(ViewGroup view, int adapterType);

		void onFailed(ViewGroup view);
	}

	public interface EventListener
	{
		void onRationEvent(String rationName);
	}

	public interface CompleteListener
	{
		void onComplete();
	}

	public ResultListener resultListener;

	public EventListener eventListener;

	public CompleteListener completeListener;

	protected WeakReference<InterstitialCore> interstitialReference;

	private final Ration ration;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable timeout = new Runnable()
	{
		@Override
		public void run()
		{
			onTimeout();
		}
	};

	private long timeoutMillis;

	public AdsMogoAdapter(InterstitialCore interstitial, Ration ration)
	{
		this.interstitialReference = new WeakReference<InterstitialCore>(interstitial);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract Ration getCurrentRation();

	public abstract void release();

	public abstract void clearAd();

	public abstract void onTimeout();

	public void showAd()
	{
		Log.i("AdsMogoAdapter", "showAd " + ration.name);
	}

	public Ration getRation()
	{
		return ration;
	}

	protected void startTimeout(long millis)
	{
		timeoutMillis = millis;
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, millis);
	}

	/** Starts the last timeout again from now. */
	protected void resetTimeout()
	{
		handler.removeCallbacks(timeout);
		if (timeoutMillis > 0) handler.postDelayed(timeout, timeoutMillis);
	}

	protected void cancelTimeout()
	{
		handler.removeCallbacks(timeout);
	}

	protected void setReported(boolean reported)
	{
	}
}
