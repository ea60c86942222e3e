/*
 * Keeps one shared instance, created on the first getInstance call under the class lock, and the
 * caller's listener; onTaskEnded only logs.
 */
package com.AlsaLia.net.engine;

/**
 * Holds the caller's listener for all downloads.
 */
public class DownloadManager
{
	private static DownloadManager instance;

	public DownloadListener listener;

	public static synchronized DownloadManager getInstance()
	{
		if (instance == null) instance = new DownloadManager();
		return instance;
	}

	public void onTaskEnded()
	{
		LogUtil.debug(EngineConstants.TAG, "a task has ended");
	}
}
