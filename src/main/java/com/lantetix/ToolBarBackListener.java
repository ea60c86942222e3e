package com.lantetix;

import android.view.View;

/**
 * Back in the game page's history, then closes the screen.
 */
public class ToolBarBackListener implements View.OnClickListener {
	private final RGActivity activity;

	public ToolBarBackListener(RGActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webContainer.webView != null && activity.webContainer.webView.canGoBack()) {
			activity.webContainer.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
