package com.dranero.escore.sdk;

import android.graphics.drawable.Drawable;

import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.widget.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offer wall's state and settings, shared by its screens.
 */
public class SdkConfig
{
	/** Ads on the wall's pages, less those already shown; pages there are. */
	public static int resultSize = 0;
	public static int pageCount = 0;

	public static boolean networkInfoLoaded = false;
	public static String networkInfo;

	/** The ads with a loadable banner image, cycled at the top of the wall. */
	public static List<AppInfo> wallInfos;

	public static class Error
	{
		public String message;

		Error(String message)
		{
			this.message = message;
		}
	}

	public static Error defaultError = new Error("网络不给力, 请稍后再试");

	/** Set by WallLayout from the screen. */
	public static int screenWidth = 480;

	/** 0: install apps for a reward; else recommended apps. */
	public static int wallMode = 0;

	public static class Labels
	{
		public String backText = "返回";
		public String smallButtonText = "下载";
		public String bigButtonText = "免费下载安装";
		public String smallButtonInstalledText = "已安装";
		public String bigButtonInstalledText = "打开应用";
	}

	public static Labels labels = new Labels();

	public static Map<String, Drawable> drawables = new HashMap<String, Drawable>();

	static
	{
		for (String name : new String[] { "detail_small_button.png", "detail_big_button.png" })
			drawables.put(name, ImageLoader.fetchDrawable(name));
	}

	/** The ad DetailActivity and WebActivity show. */
	public static AppInfo detailAppInfo;
	public static AppInfo webAppInfo;
}
