/*
 * Lays out two buttons side by side, the big one twice as wide as the small one. Their labels
 * depend on whether the ad's package is installed when the panel is built. A click on either
 * repeats that check: an installed app is launched; otherwise the ad's file is downloaded into the
 * app's external "download" folder, with AdDownloadListener set as the download manager's
 * listener. The static ads map links each download to its AppInfo, so on finish the listener can
 * mark the ad as downloaded in AdCache and open the package installer on the file.
 */
package com.dranero.escore.sdk.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlsaLia.net.engine.DownloadListener;
import com.AlsaLia.net.engine.DownloadManager;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.httpDownload.HttpDownload;
import com.dranero.escore.cache.AdCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.data.CachedAd;
import com.dranero.escore.sdk.util.AppInstallUtil;
import com.dranero.escore.sdk.widget.AppInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The detail screen's two buttons: they download the app and open the installer, or open the app
 * once it is installed.
 */
public class ButtonPanel extends LinearLayout implements View.OnClickListener
{
	private final DetailActivity activity;

	public Button smallButton;

	public Button bigButton;

	public ButtonPanel(DetailActivity activity)
	{
		super(activity);
		this.activity = activity;
		smallButton = new Button(activity);
		bigButton = new Button(activity);
		// The installed state is read once here, so the labels do not change if the app is
		// installed while the screen stays open, though onClick checks again.
		boolean installed = AppInstallUtil.isInstalled(activity, activity.appInfo.packageName);
		smallButton.setText(installed ? SdkConfig.labels.smallButtonInstalledText : SdkConfig.labels.smallButtonText);
		smallButton.setTextColor(Color.rgb(92, 90, 90));
		bigButton.setText(installed ? SdkConfig.labels.bigButtonInstalledText : SdkConfig.labels.bigButtonText);
		smallButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_small_button.png"));
		bigButton.setBackgroundDrawable(SdkConfig.drawables.get("detail_big_button.png"));
		smallButton.setOnClickListener(this);
		bigButton.setOnClickListener(this);
		// Weights 1 and 2 with zero width split the row one third to two thirds.
		addView(smallButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bigButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
	}

	@Override
	public void onClick(View v)
	{
		AppInfo info = activity.appInfo;
		if (AppInstallUtil.isInstalled(activity, info.packageName))
		{
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
			// A package with no launch intent gets null here, and then the click does nothing.
			if (launch != null) activity.startActivity(launch);
			return;
		}
		// The manager holds a single listener, so each click replaces it with one bound to this
		// activity.
		DownloadManager.getInstance().listener = new AdDownloadListener(activity);
		File dir = activity.getExternalFilesDir("download");
		DownloadInfo download = new DownloadInfo(info.title, info.fileName, info.resourceUrl, info.general.wallIconUrl,
				dir.getAbsolutePath());
		// The entry is stored before the download starts, so onDownloadFinish or onDownloadError
		// can find it by the same DownloadInfo.
		AdDownloadListener.ads.put(download, info);
		new HttpDownload(download).onStart();
		Toast.makeText(activity, "开始下载 " + info.title, Toast.LENGTH_SHORT).show();
	}

	/** Marks a downloaded ad in AdCache and opens the package installer. */
	static class AdDownloadListener implements DownloadListener
	{
		/** The ad of each download under way. */
		static final Map<DownloadInfo, AppInfo> ads = new ConcurrentHashMap<DownloadInfo, AppInfo>();

		private final DetailActivity activity;

		AdDownloadListener(DetailActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onDownloadFinish(DownloadInfo downloadInfo)
		{
			// Removing the entry ends its tracking; status 2 then marks the ad as downloaded in
			// the cached copy, which is keyed by the ad id as a string.
			AppInfo info = ads.remove(downloadInfo);
			info.installStatus = 2;
			AdCache.appInfoCache.put(String.valueOf(info.id), new CachedAd(info));
			final File apk = new File(downloadInfo.destination + downloadInfo.fileName);
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW)
							.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}

		@Override
		public void onQdaLoaded(String path, String imageUrl)
		{
		}

		@Override
		public void onDownloadError(DownloadInfo downloadInfo, int code)
		{
			ads.remove(downloadInfo);
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
