package org.pelvilin.findsomething;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's settings (channel.properties beside this class) and the game's constants.
 */
public class GameLogic {
	private static final Properties CHANNEL = load("channel.properties");

	public static String wxAppId = CHANNEL.getProperty("wxAppId", "");
	public static boolean isQQ = Boolean.parseBoolean(CHANNEL.getProperty("isQQ"));
	/** 0 pay UI, 1 CMCC, 2 Unicom, 3 Telecom, 4 MM, 5 Alipay. */
	public static int buyCoinMethod = getInt("buyCoinMethod");
	public static boolean isChinaMobile = Boolean.parseBoolean(CHANNEL.getProperty("isChinaMobile"));
	public static boolean is91Market = Boolean.parseBoolean(CHANNEL.getProperty("is91Market"));
	public static boolean isEnableSmallPay = Boolean.parseBoolean(CHANNEL.getProperty("isEnableSmallPay"));
	public static boolean hasCoinBuy = Boolean.parseBoolean(CHANNEL.getProperty("hasCoinBuy"));

	/** Coin packs the shop shows at the most. */
	public static final int MAX_CATG_COIN_NUM = 5;

	/** The sound of each of the seven small-pay packs. */
	public static final int[] BUY_COIN_SOUND_IDS = { 1, 1, 2, 2, 3, 3, 3 };

	static Properties load(String name) {
		Properties p = new Properties();
		try {
			InputStream in = GameLogic.class.getResourceAsStream(name);
			if (in != null) {
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	public static int getInt(String name) {
		return Integer.parseInt(CHANNEL.getProperty(name, "0").trim());
	}
}
