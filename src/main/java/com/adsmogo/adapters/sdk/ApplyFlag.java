package com.adsmogo.adapters.sdk;

/**
 * Whether the ad screen counts on the bottom navigation bar.
 */
public enum ApplyFlag
{
	ADER_TRUE, ADER_FALSE
}
