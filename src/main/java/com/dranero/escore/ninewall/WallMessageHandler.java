/*
 * Runs on the main looper and applies the results that background threads post to the wall
 * activity's views and lists.
 */
package com.dranero.escore.ninewall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * The wall's messages on the main thread: 1 ads loaded (obj the list), 2 next banner, 5 an error
 * to show briefly, 6 an error that stops the wall (data "message").
 */
public class WallMessageHandler extends Handler
{
	private final ShowWallNineActivity activity;

	public WallMessageHandler(ShowWallNineActivity activity)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Nothing is done while the activity's wallView is null.
		if (activity.wallView == null) return;
		switch (msg.what)
		{
		case 1:
			// The same list goes both to the static wallInfoList and to the content view, and then
			// the ad views are refreshed.
			ShowWallNineActivity.wallInfoList.addAll((List) msg.obj);
			activity.contentView.addAds((List) msg.obj);
			activity.refreshAdViews();
			break;
		case 2:
			int count = activity.wallView.adContainer.getChildCount();
			// With fewer than two banners there is nothing to cycle.
			if (count < 2) break;
			// The animation kind and both banner positions come from cycleIndex. Example: 3
			// banners, 2 kinds, cycleIndex 4 gives kind 0; banner 1 leaves, the index becomes 5,
			// and banner 2 enters.
			int kind = activity.cycleIndex % activity.enterAnimations.size();
			View out = activity.wallView.adContainer.getChildAt(activity.cycleIndex % count);
			activity.cycleIndex++;
			View in = activity.wallView.adContainer.getChildAt(activity.cycleIndex % count);
			out.startAnimation(activity.exitAnimations.get(kind));
			// Only the incoming banner is left visible.
			for (int i = 0; i < count; i++)
				activity.wallView.adContainer.getChildAt(i).setVisibility(i == activity.cycleIndex % count ? View.VISIBLE : View.GONE);
			in.startAnimation(activity.enterAnimations.get(kind));
			break;
		case 5:
			// Message 5 shows the message from the bundle as a long toast and leaves the wall
			// running.
			Toast.makeText(activity, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			break;
		case 6:
			new AlertDialog.Builder(activity).setMessage(msg.getData().getString("message"))
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Confirming the dialog of message 6 finishes the wall activity.
							activity.finish();
						}
					}).show();
			break;
		default:
			break;
		}
	}
}
