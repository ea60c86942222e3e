/*
 * Runs on the main looper so DetailLoadTask's worker thread can hand results to the UI. Message 1
 * appends the loaded texts to the detail column, adds the buttons and sets ready; any other
 * message shows the default error.
 */
package com.dranero.escore.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dranero.escore.sdk.SdkConfig;

import java.util.List;

/**
 * Shows the details DetailLoadTask loaded, with the buttons below them.
 */
public class DetailHandler extends Handler
{
	private final DetailActivity activity;

	public DetailHandler(DetailActivity activity)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A finishing activity gets no new views or toast.
		if (activity.isFinishing()) return;
		if (msg.what == 1)
		{
			activity.items = (List) msg.obj;
			((AppListAdapter) activity.listContainer.getChildAt(0)).show(activity.items);
			activity.buttonPanel = new ButtonPanel(activity);
			activity.listContainer.addView(activity.buttonPanel);
			activity.ready = true;
		}
		else
		{
			Toast.makeText(activity, SdkConfig.defaultError.message, Toast.LENGTH_LONG).show();
		}
	}
}
