/*
 * Full-screen portrait activity that shows the configured ad URL in a JavaScript-enabled WebView.
 * It does so only when the configuration has a non-blank URL and the network is available, and
 * closes itself otherwise. A worker thread is started in either case, and the back key walks back
 * through the page history before closing.
 */
package com.dranero.escore.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.DisplayUtil;
import com.dranero.escore.sdk.widget.AppInfo;

public class WebActivity extends Activity
{
	AppInfo config;
	private WebView webView;
	
	/**
	 * Set to the current time only when the page is loaded; it stays 0 when the activity closes
	 * straight away.
	 */
	private long startTime = 0L;
	
    @Override
    public void onCreate(Bundle savedBundle)
    {
        super.onCreate(savedBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        config = SdkConfig.webAppInfo;
        if (config != null && config.adUrl != null && !config.adUrl.trim().equals("") && DisplayUtil.isNetworkAvailable(getApplicationContext())) {
	        startTime = System.currentTimeMillis();
	        
	        // The WebView is created from the application context, not the activity.
	        webView = new WebView(getApplicationContext());
	        webView.setLayoutParams(new ViewGroup.LayoutParams(
			        ViewGroup.LayoutParams.FILL_PARENT,
			        ViewGroup.LayoutParams.FILL_PARENT));
		    setContentView(webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(config.adUrl);
	    	webView.setWebViewClient(new WebActivityClient(this));
        } else {
    		finish();		
        }
    	
        // Runs in both branches, so the task starts even when finish has just been called.
        new Thread(new WebActivityTask(this)).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the WebView has history, back goes to the previous page; otherwise the
            // activity closes, and in both cases the key is consumed.
            if (webView.canGoBack()) {
            	webView.goBack();
            } else {
            	finish();
            }
            ret = true;
        }
        return ret;
    }
    
}
