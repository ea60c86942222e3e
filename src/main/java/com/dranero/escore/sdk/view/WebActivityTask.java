/*
 * Posts the device's sid and uuid with the web ad's id to the visit service, and does not read the
 * answer. If the activity has no config, nothing is sent.
 */
package com.dranero.escore.sdk.view;

import com.dranero.escore.sdk.net.HttpRequest;
import com.dranero.escore.sdk.util.DeviceInfoUtil;

/**
 * Reports the visit of a web ad to the server.
 */
public class WebActivityTask implements Runnable
{
	static final String VISIT_URL = "https://sdk.offerwall.example/EScore_Service/visit/visit_ad.do";

	private final WebActivity activity;

	public WebActivityTask(WebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.config == null) return;
		HttpRequest.request(activity, VISIT_URL, "sid=" + DeviceInfoUtil.getSid(activity) + "&uuid="
				+ DeviceInfoUtil.getUuid(activity) + "&id=" + activity.config.id);
	}
}
