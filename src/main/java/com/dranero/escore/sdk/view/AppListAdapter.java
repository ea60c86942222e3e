/*
 * Builds a vertical, padded detail column for DetailActivity. The constructor adds a header row of
 * the app's icon beside its title and size, and show later appends one 14sp line per loaded item
 * below it. If the activity has no appInfo, the column stays empty until show is called.
 */
package com.dranero.escore.sdk.view;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.util.BitmapUtil;
import com.dranero.escore.sdk.util.DisplayUtil;

import java.util.List;

/**
 * The app's details: its icon, title and size, then one line for each text loaded.
 */
public class AppListAdapter extends LinearLayout
{
	private final DetailActivity activity;

	public AppListAdapter(DetailActivity activity)
	{
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		int pad = DisplayUtil.dpToPx(activity, 10);
		setPadding(pad, pad, pad, pad);
		if (activity.appInfo == null) return;
		LinearLayout head = new LinearLayout(activity);
		ImageView icon = new ImageView(activity);
		BitmapUtil.loadBitmap(activity, activity.appInfo.general.wallIconUrl, icon);
		int size = DisplayUtil.dpToPx(activity, 56);
		head.addView(icon, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		texts.addView(line(activity.appInfo.title, 18));
		// resourceSize is taken as bytes and divided by 1048576 (1024 squared), so 5242880 shows
		// as "5.0 MB".
		texts.addView(line(String.format("%.1f MB", activity.appInfo.resourceSize / 1048576.0), 12));
		head.addView(texts);
		addView(head);
	}

	public void show(List items)
	{
		for (Object item : items)
			addView(line(String.valueOf(item), 14));
	}

	/**
	 * Each text is black, at the given size in sp.
	 */
	private TextView line(String text, int sp)
	{
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(sp);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
