/*
 * Sends one form POST with 15 s connect and read timeouts and returns the whole body of a 200
 * answer. Any other status, or any exception, gives null; exceptions are also logged.
 */
package com.dranero.escore.sdk.net;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest
{
	/** Posts the form params to url: the answer's bytes, or null. */
	public static byte[] request(Context context, String url, String params)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// params must already be form-encoded; they are sent as their UTF-8 bytes.
			out.write(params.getBytes("UTF-8"));
			out.close();
			// Returns before the body is read.
			if (conn.getResponseCode() != 200) return null;
			InputStream in = conn.getInputStream();
			byte[] data = in.readAllBytes();
			in.close();
			return data;
		}
		catch (Exception e)
		{
			LogUtil.error("[ERR]", "request " + url + ": " + e);
			return null;
		}
	}
}
