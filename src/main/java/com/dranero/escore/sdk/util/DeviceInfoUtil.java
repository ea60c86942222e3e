/*
 * Gives two device ids: the system's Android id, never null, and a random UUID made once and kept
 * in the private escore preferences.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfoUtil
{
	/** The device's Android id. */
	public static String getSid(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing Android id becomes the empty string.
		return id == null ? "" : id;
	}

	/** An id made once for this install and kept. */
	public static String getUuid(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("escore", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			// apply() writes to disk in the background but updates the in-memory value at once, so
			// a later call in this process gets the same uuid.
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
