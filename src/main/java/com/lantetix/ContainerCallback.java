package com.lantetix;

import com.lantetix.webview.WebContainer;

/**
 * The back key in the game page goes back like the tool bar's button.
 */
public class ContainerCallback implements WebContainer.Callback {
	private final RGActivity activity;

	public ContainerCallback(RGActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBack() {
		new ToolBarBackListener(activity).onClick(null);
	}
}
