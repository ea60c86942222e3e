package com.lantetix.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of a game page; once attached it keeps links inside it and tells its listener of the
 * page's events.
 */
public class GameWebView extends WebView {
	public interface Listener {
		void onPageStarted(String url);

		void onPageFinished(String url);

		void onReceivedError(int errorCode, String description);
	}

	public boolean attached = false;

	/** The address of the page it shows. */
	public String data;

	private Listener listener;

	public GameWebView(Context context) {
		super(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void attach(Activity activity) {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (listener != null) listener.onPageStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (listener != null) listener.onPageFinished(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (listener != null) listener.onReceivedError(errorCode, description);
			}
		});
		attached = true;
	}
}
