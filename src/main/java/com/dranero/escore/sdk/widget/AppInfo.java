package com.dranero.escore.sdk.widget;

/**
 * One ad of the offer wall, as the server sends it.
 */
public class AppInfo
{
	public int id;
	public int advId;
	public int resourceSize;
	public String title;
	public String resourceUrl;
	public String fileName;
	public String packageName;
	public int pageType;
	/** Seconds its banner stays before the next. */
	public int interval;
	public String adImageUrl;
	public int adImageWidth;
	public int adImageHeight;
	/** The page of a web ad. */
	public String adUrl;
	/** 2: a web ad, else an app. */
	public int adType;
	public WallGeneralInfo general;
	/** 0 not installed, 2 downloaded, 3 installed. */
	public int installStatus = 0;
}
