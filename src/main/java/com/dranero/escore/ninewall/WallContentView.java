/*
 * Scrolling list of the wall's ads. Each addAds call appends one row per AppInfo to an inner
 * vertical layout, so later pages stack below earlier ones. A row holds a 48 dp icon, a column
 * with the title and up to three non-empty general lines, and a status text on the right. Clicking
 * a row opens the ad through AdClickListener.
 */
package com.dranero.escore.ninewall;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranero.escore.sdk.util.BitmapUtil;
import com.dranero.escore.sdk.util.DisplayUtil;
import com.dranero.escore.sdk.widget.AppInfo;

import java.util.List;

/**
 * The list of the wall's ads: icon, title and the general texts of each.
 */
public class WallContentView extends ScrollView
{
	private final ShowWallNineActivity activity;

	private final LinearLayout list;

	public WallContentView(ShowWallNineActivity activity)
	{
		super(activity);
		this.activity = activity;
		setBackgroundColor(Color.WHITE);
		list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single child, so rows go into list rather than into this view.
		addView(list);
	}

	public void addAds(List ads)
	{
		// Paddings and sizes are given in dp and converted by screen density.
		int pad = DisplayUtil.dpToPx(activity, 8);
		for (Object o : ads)
		{
			AppInfo info = (AppInfo) o;
			LinearLayout row = new LinearLayout(activity);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			ImageView icon = new ImageView(activity);
			// This runs on the main thread; a preloaded icon comes from the cache, and any other
			// is fetched here.
			BitmapUtil.loadBitmap(activity, info.general.wallIconUrl, icon);
			int size = DisplayUtil.dpToPx(activity, 48);
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, pad, 0);
			texts.addView(text(info.title, 16, Color.BLACK));
			for (String line : new String[] { info.general.wallLeftFirst, info.general.wallLeftSecond,
					info.general.wallLeftThird })
				if (line != null && line.length() > 0) texts.addView(text(line, 12, Color.DKGRAY));
			// Width 0 with weight 1 gives the text column all the space left after the icon and
			// the status text.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// installStatus 3 shows installed and 2 shows downloaded; any other value shows the
			// ad's own wallRight text.
			String right = info.installStatus == 3 ? "已安装" : info.installStatus == 2 ? "已下载" : info.general.wallRight;
			row.addView(text(right, 14, Color.rgb(0, 120, 60)));
			row.setOnClickListener(new AdClickListener(activity, info));
			list.addView(row);
		}
	}

	private TextView text(String s, int sp, int color)
	{
		TextView view = new TextView(activity);
		view.setText(s);
		view.setTextSize(sp);
		view.setTextColor(color);
		return view;
	}
}
