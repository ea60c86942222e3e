/*
 * Stand-in for the 91 market SDK's callback types.
 */
package com.nd.commplatform;

import android.content.Context;

public class NdPageCallbackListener
{
	public static abstract class OnExitCompleteListener
	{
		public OnExitCompleteListener(Context context)
		{
		}

		public abstract void onComplete();
	}

	public interface OnPayListener
	{
		/** code: 0 paid, else failed. */
		void onPayResult(int code, String productId);
	}
}
