/*
 * Meant to run off the main thread. It posts the device's sid and uuid with the ad id to the
 * detail service, reads data.items from an answer whose status is "ok" in any case, and sends the
 * strings to the activity's handler.
 */
package com.dranero.escore.sdk.view;

import android.os.Message;

import com.dranero.escore.sdk.net.HttpRequest;
import com.dranero.escore.sdk.util.DeviceInfoUtil;
import com.dranero.escore.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the details of the ad's app and hands them to DetailHandler: 1 with the list of texts, 2 on failure.
 */
public class DetailLoadTask implements Runnable
{
	static final String DETAIL_URL = "https://sdk.offerwall.example/EScore_Service/visit/ad_detail.do";

	private final DetailActivity activity;

	public DetailLoadTask(DetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		List<String> items = null;
		try
		{
			JSONObject answer = Util.parseJson(HttpRequest.request(activity, DETAIL_URL, "sid="
					+ DeviceInfoUtil.getSid(activity) + "&uuid=" + DeviceInfoUtil.getUuid(activity) + "&id="
					+ activity.appInfo.id));
			// Any other status leaves items null, which also reports failure.
			if (answer != null && answer.optString("status").equalsIgnoreCase("ok"))
			{
				JSONArray list = answer.getJSONObject("data").getJSONArray("items");
				items = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++)
					items.add(list.getString(i));
			}
		}
		catch (Exception e)
		{
			// Any exception, including one partway through reading the list, drops the items
			// gathered so far, so failure sends message 2.
			items = null;
		}
		activity.handler.sendMessage(items == null ? Message.obtain(activity.handler, 2)
				: Message.obtain(activity.handler, 1, items));
	}
}
