/*
 * Forwards ad screen events to the adapter: a failure is logged and sent as a failed result with
 * no view, a click as a ration event and a close as the complete event.
 */
package com.adsmogo.adapters.sdk;

import com.adsmogo.util.L;
import com.lantetix.sdk.ScreenListener;

/**
 * Passes the ad screen's events on to the adapter.
 */
public class AdScreenListener implements ScreenListener
{
	private final AdAderAdapter adapter;

	public AdScreenListener(AdAderAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onAdFailed(String reason)
	{
		L.e("AdsMOGO SDK", "ader ad failed: " + reason);
		adapter.sendResult(false, null);
	}

	@Override
	public void onAdClick()
	{
		adapter.sendRationEvent();
	}

	@Override
	public void onAdClose()
	{
		adapter.sendCompleteEvent();
	}
}
