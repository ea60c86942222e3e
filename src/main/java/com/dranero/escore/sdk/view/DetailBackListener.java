/*
 * Closes the activity it was given when the view it listens to is clicked, as a back button would.
 */
package com.dranero.escore.sdk.view;

import android.app.Activity;
import android.view.View;

public class DetailBackListener implements View.OnClickListener
{
	private final Activity activity;

	public DetailBackListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
