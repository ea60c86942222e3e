/*
 * Forwards each page start, finish and error of the game web view to the activity's GameController
 * as the matching event. An error carries its code and description joined by a space.
 */
package com.lantetix;

import com.lantetix.utils.GameController;
import com.lantetix.webview.GameWebView;

/**
 * Passes the game page's events on to the screen's controller.
 */
public class WebViewListener implements GameWebView.Listener {
	private final RGActivity activity;

	public WebViewListener(RGActivity activity) {
		this.activity = activity;
	}

	private void notify(int event, String message) {
		// Events are dropped while the activity has no controller.
		if (activity.controller != null) activity.controller.notifyEvent(event, message);
	}

	@Override
	public void onPageStarted(String url) {
		notify(GameController.EVENT_PAGE_STARTED, url);
	}

	@Override
	public void onPageFinished(String url) {
		notify(GameController.EVENT_PAGE_FINISHED, url);
	}

	@Override
	public void onReceivedError(int errorCode, String description) {
		notify(GameController.EVENT_PAGE_ERROR, errorCode + " " + description);
	}
}
