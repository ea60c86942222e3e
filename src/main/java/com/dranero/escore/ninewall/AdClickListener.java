/*
 * Opens a clicked ad by storing it in a static SdkConfig field and starting the activity that
 * shows it.
 */
package com.dranero.escore.ninewall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.AppInfo;

/**
 * Opens an ad: a web ad's page, or an app's details.
 */
public class AdClickListener implements View.OnClickListener
{
	private final Activity activity;

	private final AppInfo info;

	public AdClickListener(Activity activity, AppInfo info)
	{
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View v)
	{
		// adType 2 opens WebActivity; any other value opens DetailActivity.
		if (info.adType == 2)
		{
			// The intent carries no extras, so the ad must be stored before startActivity. A later
			// click overwrites it.
			SdkConfig.webAppInfo = info;
			activity.startActivity(new Intent(activity, WebActivity.class));
		}
		else
		{
			SdkConfig.detailAppInfo = info;
			activity.startActivity(new Intent(activity, DetailActivity.class));
		}
	}
}
