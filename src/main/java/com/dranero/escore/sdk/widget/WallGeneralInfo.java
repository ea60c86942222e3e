package com.dranero.escore.sdk.widget;

/**
 * The texts and icon of an ad's row on the wall.
 */
public class WallGeneralInfo
{
	public String wallIconUrl;
	public String wallLeftFirst;
	public String wallLeftSecond;
	public String wallLeftThird;
	public String wallRight;
	public String wallDesc;
}
