package com.dranero.escore.cache;

import com.dranero.escore.sdk.data.CachedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads whose app was downloaded, by ad id.
 */
public class AdCache
{
	public static Map<String, CachedAd> appInfoCache = new ConcurrentHashMap<String, CachedAd>();
}
