/*
 * Stand-in for the QQ sign-in SDK: no session is ever valid, and login answers not signed in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tencent
{
	private final String appId;

	private Tencent(String appId)
	{
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent(appId);
	}

	public boolean isSessionValid()
	{
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener)
	{
		Log.i("Tencent", "login " + appId + " " + scope);
		listener.onCancel();
		return 0;
	}
}
