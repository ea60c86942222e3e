package com.AlsaLia.net.engine;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EngineUtil
{
	public static boolean isQdaFile(String fileName)
	{
		return fileName != null && fileName.toLowerCase().endsWith(".qda");
	}

	/** A finished .qda file and the image that goes with it. */
	public static class QDALoader
	{
		public String path;

		public String imageUrl;

		public QDALoader(String path, String imageUrl)
		{
			this.path = path;
			this.imageUrl = imageUrl;
		}
	}

	/** Bytes free on external storage. */
	public static long getAvailableSpace()
	{
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/** Urls that are not looked up on the p2sp server: its own sources. */
	public static boolean isInFilter(String url)
	{
		return url == null || url.startsWith(EngineConstants.P2SP_SERVER);
	}

	/**
	 * Asks the p2sp server for another source of url: {other source or "", url}.
	 */
	public static String[] getFastUrls(String url, int timeoutMs) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(EngineConstants.P2SP_SERVER + "fasturl?url="
				+ URLEncoder.encode(url, "UTF-8")).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		try
		{
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new String[] { out.toString("UTF-8").trim(), url };
		}
		finally
		{
			conn.disconnect();
		}
	}

	/** The file name in a redirect address: its last path segment, decoded. */
	public static String getRedirectFileName(String redirectUrl)
	{
		try
		{
			String path = new URL(redirectUrl).getPath();
			String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
			return name.length() == 0 ? null : name;
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "getRedirectFileName error:" + e.toString());
			return null;
		}
	}
}
