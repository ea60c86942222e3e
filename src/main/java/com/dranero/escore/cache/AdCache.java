package com.dranero.escore.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads whose app was downloaded, by ad id.
 */
public class AdCache
{
	public static Map appInfoCache = new ConcurrentHashMap();
}
