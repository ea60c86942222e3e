/*
 * Posts a finished download's url and total size as a form to the p2sp server's report path, on a
 * thread of its own. It then logs the answer's status code with the task's name. Any failure is
 * only logged.
 */
package com.AlsaLia.net.engine.download;

import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the p2sp server of a finished download, so that it can offer the url's file as a source.
 */
public class DownloadThread extends Thread
{
	private final DownloadTask task;

	private final String path;

	private final String url;

	private final long totalBytes;

	public DownloadThread(DownloadTask task, String path, String url, long totalBytes)
	{
		this.task = task;
		this.path = path;
		this.url = url;
		this.totalBytes = totalBytes;
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(EngineConstants.P2SP_SERVER + "report").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// Only the url is form-encoded; the size is sent as a plain number.
			out.write(("url=" + URLEncoder.encode(url, "UTF-8") + "&size=" + totalBytes).getBytes("UTF-8"));
			out.close();
			// getResponseCode waits for the server's answer to the post.
			LogUtil.debug(EngineConstants.TAG, "reported " + path + " of " + task.downloadInfo.name + ": "
					+ conn.getResponseCode());
			conn.disconnect();
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "DownloadThread report error:" + e.toString());
		}
	}
}
