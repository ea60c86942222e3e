/*
 * Handles the login SDK's callbacks. A completed login stores the response's open id and token in
 * PlatformSDK's shared static fields, while errors and cancels are only logged.
 */
package org.pelvilin.findsomething;

import android.util.Log;

import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Keeps the QQ open id and token once signed in.
 */
public class BaseUiListener implements IUiListener {
	@Override
	public void onComplete(Object response) {
		JSONObject values = (JSONObject) response;
		// A missing key stores an empty string, not null.
		PlatformSDK.qqOpenID = values.optString("openid", "");
		PlatformSDK.accessToken = values.optString("access_token", "");
		PlatformSDK.logQQOpenID();
	}

	@Override
	public void onError(String error) {
		Log.e("BaseUiListener", "QQ login error: " + error);
	}

	@Override
	public void onCancel() {
		Log.i("BaseUiListener", "QQ login cancelled");
	}
}
