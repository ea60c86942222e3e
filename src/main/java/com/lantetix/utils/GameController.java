package com.lantetix.utils;

import android.app.Activity;
import android.net.Uri;

import com.lantetix.meta.ConfigItem;
import com.lantetix.systeminfo.Logger;
import com.lantetix.webview.GameWebView;

/**
 * Loads the game page of an app into its web view and passes on the page's events.
 */
public class GameController {
	/** The game page server. */
	public static final String PAGE_SERVER = "http://game.lantetix.example/page";

	public static final int EVENT_PAGE_STARTED = 1;
	public static final int EVENT_PAGE_FINISHED = 2;
	public static final int EVENT_PAGE_ERROR = 3;
	public static final int EVENT_FOCUS = 4;
	public static final int EVENT_RESUME = 5;

	/** Hears the page's events. */
	public interface EventListener {
		void onEvent(int event, String message);
	}

	public GameWebView webView;

	public EventListener listener;

	private String appId;

	private String mode;

	private ConfigItem configItem;

	public GameController(Activity activity) {
		webView = new GameWebView(activity);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setConfigItem(ConfigItem configItem) {
		this.configItem = configItem;
		ConfigHelper.setConfig(configItem);
	}

	/** Loads the config item's page for the app id and mode. */
	public void loadConfig() {
		load(configItem.url);
	}

	public void loadDefault() {
		load(PAGE_SERVER);
	}

	private void load(String page) {
		Uri.Builder uri = Uri.parse(page).buildUpon();
		if (appId != null) uri.appendQueryParameter("appid", appId);
		if (mode != null) uri.appendQueryParameter("mode", mode);
		webView.data = uri.build().toString();
		Logger.debug("load game page " + webView.data);
		webView.loadUrl(webView.data);
	}

	/** The config item in force (another open screen's) loads its page in this one too. */
	public void applyConfig(ConfigItem config) {
		if (config != configItem) {
			setConfigItem(config);
			loadConfig();
		}
	}

	public void notifyEvent(int event, String message) {
		Logger.debug("game page event " + event + " " + message);
		if (listener != null) listener.onEvent(event, message);
	}

	public void setWindowFocus(boolean hasFocus) {
		notifyEvent(EVENT_FOCUS, String.valueOf(hasFocus));
	}

	public void resume() {
		if (webView != null) webView.onResume();
		notifyEvent(EVENT_RESUME, "");
	}

	public void release() {
		if (webView != null) {
			webView.stopLoading();
			webView.setListener(null);
		}
		listener = null;
		if (ConfigHelper.getConfig() == configItem) ConfigHelper.setConfig(null);
	}
}
