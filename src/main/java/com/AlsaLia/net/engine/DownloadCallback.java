package com.AlsaLia.net.engine;

/**
 * What HttpHelper.execute reports of a response while it is opened.
 */
public interface DownloadCallback
{
	void onFileSize(long fileSize, boolean acceptRange);

	void onRedirect(String redirectUrl);
}
