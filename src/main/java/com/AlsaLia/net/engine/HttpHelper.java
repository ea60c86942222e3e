package com.AlsaLia.net.engine;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
	/**
	 * Runs the request and returns the response's entity, or null when the server cannot be
	 * reached or answers with an error. A callback is told the size, whether the server takes
	 * Range requests, and the last address the request was redirected to.
	 */
	public static HttpEntity execute(HttpClient client, HttpUriRequest request, DownloadCallback callback)
	{
		try
		{
			BasicHttpContext context = new BasicHttpContext();
			HttpResponse response = client.execute(request, context);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status < 200 || status >= 300)
			{
				LogUtil.error(EngineConstants.TAG, "HttpHelper status " + status + " for " + request.getURI());
				closeEntity(entity);
				return null;
			}
			if (callback != null)
			{
				Object locations = context.getAttribute(HttpClientContext.REDIRECT_LOCATIONS);
				if (locations instanceof List && !((List) locations).isEmpty())
				{
					List list = (List) locations;
					callback.onRedirect(((URI) list.get(list.size() - 1)).toString());
				}
				Header ranges = response.getFirstHeader("Accept-Ranges");
				callback.onFileSize(entity == null ? -1 : entity.getContentLength(),
						ranges != null && "bytes".equalsIgnoreCase(ranges.getValue().trim()));
			}
			return entity;
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "HttpHelper execute error:" + e.toString());
			return null;
		}
	}

	public static InputStream getStream(HttpEntity entity) throws Exception
	{
		return entity == null ? null : entity.getContent();
	}

	public static void closeEntity(HttpEntity entity)
	{
		EntityUtils.consumeQuietly(entity);
	}
}
