/*
 * A colored bar holding a back button, vertically centred at its left. destroy drops the button's
 * click listener and all child views, leaving the bar empty.
 */
package com.lantetix.webview;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The bar above a game page, with its back button.
 */
public class ToolBar extends RelativeLayout {
	public Button backButton;

	public ToolBar(Context context) {
		super(context);
		// The 0xff prefix makes the color fully opaque.
		setBackgroundColor(0xff2d6cdf);
		backButton = new Button(context);
		backButton.setText("返回");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(backButton, lp);
	}

	public void destroy() {
		backButton.setOnClickListener(null);
		removeAllViews();
	}
}
