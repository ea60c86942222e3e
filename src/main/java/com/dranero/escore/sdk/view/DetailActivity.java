/*
 * Full-screen portrait activity that builds its views in code: a title bar with a back button and
 * a centered title sits above a white container that holds the app list view. After the views
 * exist, a background thread runs the load task while a handler bound to this activity stays
 * available to it. On each resume, once ready is true, the button panel's labels and backgrounds
 * are refreshed according to whether the configured app's package is installed.
 */
package com.dranero.escore.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.AppInstallUtil;
import com.dranero.escore.sdk.util.DisplayUtil;
import com.dranero.escore.sdk.widget.AppDialog;
import com.dranero.escore.sdk.widget.AppInfo;

import java.util.List;

public class DetailActivity extends Activity
{
	/**
	 * Starts false, and onResume touches buttonPanel only while this is true, so the panel is
	 * never dereferenced before it is marked ready.
	 */
	boolean ready = false;

	AppInfo appInfo;

	private RelativeLayout titleBar;
	private TextView titleView;
	Button backButton;

	private AppListAdapter listAdapter;

	ButtonPanel buttonPanel;

	AppDialog appDialog;

	LinearLayout listContainer;

	List items;

	public Handler handler = new DetailHandler(this);

	private void startLoading()
	{
		// Starts a new plain thread on each call; onCreate calls this once, right after the
		// content view is set.
		new Thread(new DetailLoadTask(this)).start();
	}

	/**
	 * Builds a vertical root holding two children: a 38 dp title bar, then a list container filled
	 * by listAdapter, which is added directly as a view.
	 */
	private LinearLayout buildContentView()
	{
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		backButton = new Button(this);
		// The back button is 38 by 24 dp with an 18 dp left margin, and dpToPx converts each size
		// to pixels for the current screen density.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dpToPx(this, 38), DisplayUtil.dpToPx(this, 24));
		backParams.leftMargin = DisplayUtil.dpToPx(this, 18);
		backButton.setLayoutParams(backParams);
		backButton.setPadding(DisplayUtil.dpToPx(this, 3), 0, 0, 0);
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		backButton.setText(SdkConfig.labels.backText);
		backButton.setGravity(Gravity.CENTER);
		backButton.setOnClickListener(new DetailBackListener(this));
		titleView = new TextView(this);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleParams);
		// Both shadow offsets are -1 dp, which moves the title's shadow up and to the left of the
		// text.
		int shadowRadius = DisplayUtil.dpToPx(this, 2);
		float shadowDx = DisplayUtil.dpToPx(this, -1);
		float shadowDy = DisplayUtil.dpToPx(this, -1);
		int shadowColor = Color.rgb(47, 48, 50);
		titleView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		// Any non-zero wallMode shows "featured app recommendations"; zero shows "install apps to
		// get rewards".
		if (SdkConfig.wallMode != 0) {
			titleView.setText("精品应用推荐");
		} else {
			titleView.setText("安装应用获得奖励");
		}
		titleBar = new RelativeLayout(this);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(this, 38));
        titleBar.setLayoutParams(titleBarParams);
        titleBar.addView(backButton);
        // Must run after both titleBar and backButton are created, because applyBackgrounds
        // dereferences both of them.
        applyBackgrounds();
        titleBar.addView(titleView);
        titleBar.setGravity(Gravity.CENTER);
        root.addView(titleBar);
		listAdapter = new AppListAdapter(this);
		listContainer = new LinearLayout(this);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listContainer.setLayoutParams(listParams);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listContainer.setBackgroundColor(Color.WHITE);
		listContainer.addView(listAdapter);
		root.addView(listContainer);
		return root;
	}

	/**
	 * The images come from the classpath through ImageLoader, and a null result clears the view's
	 * background.
	 */
	final void applyBackgrounds() {
        titleBar.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_top_background.png"));
        backButton.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_back.png"));
    }

	@Override
    public void onCreate(Bundle savedBundle)
    {
        super.onCreate(savedBundle);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Copied from static configuration, so SdkConfig.detailAppInfo has to be set before this
        // activity starts.
        appInfo = SdkConfig.detailAppInfo;
        try {
            setContentView(buildContentView());
            startLoading();
        } catch (Exception e) {
        	LogUtil.error("[ERR]", "onCreate: " +e);
        	finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (ready)
        {
            // Reads the package name from SdkConfig.detailAppInfo directly rather than from
            // appInfo; both branches apply the same two background images and differ only in the
            // text, plus a grey text color on the small button when the package is not installed.
            if (AppInstallUtil.isInstalled(this, SdkConfig.detailAppInfo.packageName))
            {
                buttonPanel.smallButton.setText(SdkConfig.labels.smallButtonInstalledText);
                buttonPanel.bigButton.setText(SdkConfig.labels.bigButtonInstalledText);
                buttonPanel.smallButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_small_button.png"));
                buttonPanel.bigButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_big_button.png"));
            } else {
            	buttonPanel.smallButton.setText(SdkConfig.labels.smallButtonText);
            	buttonPanel.smallButton.setTextColor(Color.rgb(92, 90, 90));
            	buttonPanel.bigButton.setText(SdkConfig.labels.bigButtonText);
            	buttonPanel.smallButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_small_button.png"));
            	buttonPanel.bigButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_big_button.png"));
            }
        }
    }
    
}
