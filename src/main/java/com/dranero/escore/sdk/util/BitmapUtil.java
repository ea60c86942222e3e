package com.dranero.escore.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.AlsaLia.net.engine.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil
{
	/** Images fetched so far, by address; null for one that could not be loaded. */
	private static final Map<String, Drawable> cache = Collections.synchronizedMap(new HashMap<String, Drawable>());

	/**
	 * The image at url, fetched once and then kept; null when it cannot be loaded. A view given
	 * shows it.
	 */
	public static Drawable loadBitmap(Context context, String url, ImageView view)
	{
		Drawable drawable;
		if (cache.containsKey(url))
		{
			drawable = cache.get(url);
		}
		else
		{
			drawable = null;
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (conn.getResponseCode() == 200)
				{
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) drawable = new BitmapDrawable(context.getResources(), bitmap);
				}
			}
			catch (Exception e)
			{
				LogUtil.error("[ERR]", "loadBitmap " + url + ": " + e);
			}
			cache.put(url, drawable);
		}
		if (view != null) view.setImageDrawable(drawable);
		return drawable;
	}
}
