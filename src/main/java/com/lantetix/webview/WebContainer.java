package com.lantetix.webview;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * Holds the game page's web view; the back key goes to its callback.
 */
public class WebContainer extends LinearLayout {
	public interface Callback {
		void onBack();
	}

	public GameWebView webView;

	/** The address of the page it shows. */
	public String data;

	private Callback callback;

	public WebContainer(Context context) {
		super(context);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) callback.onBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
