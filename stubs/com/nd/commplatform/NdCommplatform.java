/*
 * Stand-in for the 91 market SDK. Payments answer unpaid unless a test calls setPaid(true); exit
 * answers as a user who confirms.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.util.Log;

public class NdCommplatform
{
	private static final NdCommplatform INSTANCE = new NdCommplatform();

	private static boolean paid = false;

	public static NdCommplatform getInstance()
	{
		return INSTANCE;
	}

	public static void setPaid(boolean value)
	{
		paid = value;
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener)
	{
		Log.i("NdCommplatform", "ndExit");
		listener.onComplete();
	}

	public void ndPay(Activity activity, String productId, String productName, String price,
			NdPageCallbackListener.OnPayListener listener)
	{
		Log.i("NdCommplatform", "ndPay " + productId + " " + productName + " " + price);
		listener.onPayResult(paid ? 0 : -1, productId);
	}
}
