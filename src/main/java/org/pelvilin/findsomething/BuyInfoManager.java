/*
 * Buys a coin pack through NdCommplatform's pay call. On the callback it shows a failure toast for
 * any nonzero code, or passes the same index to PlatformSDK's small-pay or normal success method.
 */
package org.pelvilin.findsomething;

import android.app.Activity;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdPageCallbackListener;

/**
 * Buys coin packs through the 91 market.
 */
public class BuyInfoManager {
	public static void buyCoin91(final Activity ctx, final int coinIndex) {
		final boolean small = GameLogic.isEnableSmallPay;
		String price = small ? PlatformSDK.SMALL_BUY_PRICES[coinIndex] : PlatformSDK.BUY_PRICES[coinIndex];
		// Normal pack counts are kept in thousands, so a stored 2 would sell 2000 coins as product
		// coin2000.
		int coin = small ? PlatformSDK.SMALL_BUY_COINS[coinIndex] : PlatformSDK.BUY_COINS[coinIndex] * 1000;
		NdCommplatform.getInstance().ndPay(ctx, "coin" + coin, coin + "金币", price,
				new NdPageCallbackListener.OnPayListener() {
					@Override
					public void onPayResult(int code, String productId) {
						if (code != 0) {
							PlatformSDK.ShowToast(ctx, "购买失败");
						} else if (small) {
							PlatformSDK.buyCoinSmallSuccess(ctx, coinIndex);
						} else {
							PlatformSDK.buyCoinSuccess(ctx, coinIndex);
						}
					}
				});
	}
}
