package com.AlsaLia.net.engine;

import java.text.SimpleDateFormat;

/**
 * Settings shared by the download engine and its log.
 */
public class EngineConstants
{
	public static final String TAG = "DownloadEngine";

	public static final String LOG_TAG = "HttpDownload";

	/** Folder of the log files, below external storage. */
	public static final String LOG_DIR = "/AlsaLia/log/";

	public static final SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public static final int LOG_LEVEL_INFO = 1;

	public static final int LOG_LEVEL_DEBUG = 2;

	public static final int LOG_LEVEL_WARNING = 3;

	public static final int LOG_LEVEL_ERROR = 4;

	/** Calls below this level are not logged. */
	public static int LOG_LEVEL = LOG_LEVEL_DEBUG;

	/** Whether a download asks the p2sp server for another source. */
	public static boolean P2SP_ENABLED = true;

	/** The p2sp server: it names other sources of a url and hears of finished downloads. */
	public static final String P2SP_SERVER = "http://p2sp.AlsaLia.example/";
}
