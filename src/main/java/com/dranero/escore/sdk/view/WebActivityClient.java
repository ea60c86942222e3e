package com.dranero.escore.sdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of an ad's page inside WebActivity.
 */
public class WebActivityClient extends WebViewClient
{
	public WebActivityClient(WebActivity activity)
	{
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
