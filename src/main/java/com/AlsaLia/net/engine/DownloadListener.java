package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadInfo;

/**
 * What the engine tells its caller; the caller hands it to DownloadManager.listener.
 */
public interface DownloadListener
{
	void onDownloadFinish(DownloadInfo downloadInfo);

	void onQdaLoaded(String path, String imageUrl);

	/** code: 0 no connection, 1 file deleted, 2 disk full, -1 other. */
	void onDownloadError(DownloadInfo downloadInfo, int code);
}
