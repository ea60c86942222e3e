/*
 * Activity that hosts a game web page below a toolbar. It builds the root layout and toolbar,
 * creates a GameController from the intent's appid, mode and optional serialized config item, and
 * then adopts the controller's web view into a web container. If no web view comes out of that, it
 * reports event 14 to the controller's listener and leaves only the toolbar on screen. Lifecycle
 * callbacks forward resume, window focus and release to the controller.
 */
package com.lantetix;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantetix.systeminfo.Logger;
import com.lantetix.meta.ConfigItem;
import com.lantetix.utils.ConfigHelper;
import com.lantetix.utils.GameController;
import com.lantetix.webview.ToolBar;
import com.lantetix.webview.WebContainer;

public class RGActivity extends Activity {

	private LinearLayout rootLayout;
	private ToolBar toolBar;
	WebContainer webContainer;

	public GameController controller = null;

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug("onCreate");

		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		Logger.info(metrics.density + "");

		this.rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setLayoutParams(rootParams);
		this.rootLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(rootLayout);

		{
			this.toolBar = new ToolBar(this);
			RelativeLayout.LayoutParams toolBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) (44 * metrics.density));
			toolBar.setLayoutParams(toolBarParams);
			this.toolBar.backButton.setOnClickListener(new ToolBarBackListener(this));
			this.rootLayout.addView(this.toolBar);
		}

		{
			this.webContainer = new WebContainer(this);
			this.webContainer.setOrientation(LinearLayout.VERTICAL);
			this.webContainer.setFocusable(true);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			this.webContainer.setLayoutParams(containerParams);
			this.webContainer.setBackgroundColor(Color.WHITE);

			this.webContainer.setCallback(new ContainerCallback(this));
		}

		controller = new GameController(this);

		controller.setAppId(this.getIntent().getStringExtra("appid"));
		controller.setMode(this.getIntent().getStringExtra("mode"));

		// With a serialized config item the controller loads that configuration; without one it
		// falls back to its defaults.
		ConfigItem configItem = (ConfigItem) this.getIntent()
				.getSerializableExtra("configitem");

		if (configItem != null) {
			controller.setConfigItem(configItem);
			controller.loadConfig();
		} else {
			controller.loadDefault();
		}

		// The container shares the controller's web view instead of creating its own.
		this.webContainer.webView = controller.webView;
		// A global configuration, when present, is applied on top of whatever was loaded above.
		if (ConfigHelper.getConfig() != null)
			controller.applyConfig(ConfigHelper.getConfig());

		if (controller.webView != null && this.webContainer.webView != null) {

			this.webContainer.webView.setBackgroundColor(Color.WHITE);

			this.webContainer.webView.setListener(new WebViewListener(this));

			// Attaching only when not already attached keeps an already attached web view from
			// being attached a second time.
			if (!this.webContainer.webView.attached)
				this.webContainer.webView.attach(this);
		} else {
			// The failure path returns before the web container is added, so the screen shows only
			// the toolbar.
			if (controller.listener != null)
				controller.notifyEvent(14, "");
			return;
		}

		this.webContainer.data = this.webContainer.webView.data;

		this.rootLayout.setVisibility(View.VISIBLE);

		this.webContainer.addView(this.webContainer.webView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		this.rootLayout.addView(this.webContainer);
	}

	@Override
	protected void onDestroy() {
		Logger.verbose(this.controller + "");
		if (controller != null)
			controller.release();

		controller = null;
		if ((this.webContainer != null) && (this.webContainer.webView != null)) {
			this.webContainer.webView.destroy();
			this.webContainer.webView = null;
		}
		if (this.toolBar != null)
			this.toolBar.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// The controller resumes before the superclass handles the restart.
		if (controller != null) {
			controller.resume();
		}
		super.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.debug("onWindowVisibilityChanged#########################" + hasFocus);
		if (controller != null)
			controller.setWindowFocus(hasFocus);
	}

}
