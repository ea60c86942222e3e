/*
 * Builds the wall's frame in its constructor: a 38 dp title bar, then adContainer sized to its
 * content, then rootContainer. Construction also stores the wall mode and the screen width in
 * SdkConfig, where other wall code such as LoadRunnable reads the mode.
 */
package com.dranero.escore.ninewall;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DisplayUtil;

/**
 * The wall's frame: a title bar, the cycling banners (adContainer) and below them the ads
 * (rootContainer).
 */
public class WallLayout extends LinearLayout
{
	public interface Callback
	{
	}

	public FrameLayout rootContainer;

	public FrameLayout adContainer;

	public View.OnTouchListener touchListener;

	public Callback callback;

	public WallLayout(Context context, int mode)
	{
		super(context);
		SdkConfig.wallMode = mode;
		SdkConfig.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		// Mode 0 gets the reward title; any other mode gets the recommended apps title.
		title.setText(mode != 0 ? "精品应用推荐" : "安装应用获得奖励");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_top_background.png"));
		// The title bar's height is converted from 38 dp by screen density.
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 38)));
		adContainer = new FrameLayout(context);
		addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootContainer = new FrameLayout(context);
		// Height 0 with weight 1 gives rootContainer all the height left below the title and the
		// banners.
		addView(rootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
