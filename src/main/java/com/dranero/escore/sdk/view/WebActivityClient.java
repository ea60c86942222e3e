package com.dranero.escore.sdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of an ad's page inside WebActivity.
 */
public class WebActivityClient extends WebViewClient
{
	private final WebActivity activity;

	public WebActivityClient(WebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (activity.isFinishing()) return false;
		view.loadUrl(url);
		return true;
	}
}
