/*
 * Decodes a byte array as a JSON object using the platform default charset; null input gives null,
 * and malformed JSON is logged and also gives null.
 */
package com.dranero.escore.sdk.util;

import com.AlsaLia.net.engine.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Util
{
	public static JSONObject parseJson(byte[] data)
	{
		if(data == null)
			return null;
		JSONObject object = null;
		try
		{
			object = new JSONObject(new String(data));
		}
		catch (JSONException e)
		{
			LogUtil.error("[ERR]", "JSONObject: " +e);
		}
		return object;
	}
}
