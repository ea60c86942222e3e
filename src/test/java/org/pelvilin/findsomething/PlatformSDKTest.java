/*
 * Drives the FindSomething activity under Robolectric to check several things: how PlatformSDK
 * picks a payment route from the carrier and GameLogic flags, how bought or rewarded coins reach
 * NativeInfo, and how QQ login and exit behave. Each test sets a SIM operator through start(),
 * which builds a fresh activity. It then calls PlatformSDK statics and asserts on the log lines,
 * toasts and dialogs that follow. The GameLogic, NativeInfo and PlatformSDK fields are static and
 * shared between tests, so setUp and tearDown put them back along with the payment classes' paid
 * and reward switches.
 */
package org.pelvilin.findsomething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.nd.commplatform.NdCommplatform;
import com.rekoo.paysdk.pay.RekooPay;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest
{
	private ActivityController<FindSomething> controller;

	private FindSomething game;

	/**
	 * Read when the instance is made, before any test changes it; JUnit makes a new instance per
	 * test, so tearDown restores the locale the test began with.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp()
	{
		// These static flags outlive a test in the same JVM, so they are put back before the
		// activity is built; building it runs the SDK setup that reads them, as
		// initSdkTakesPayTypeFromCarrier shows.
		GameLogic.isQQ = false;
		GameLogic.isChinaMobile = false;
		GameLogic.is91Market = false;
		GameLogic.isEnableSmallPay = false;
		GameLogic.buyCoinMethod = 0;
		NativeInfo.coins = 0;
		NativeInfo.paused = false;
		PlatformSDK.qqOpenID = "";
		// Without this, logged() could match a line written by an earlier test.
		ShadowLog.clear();
	}

	@After
	public void tearDown()
	{
		// A paid or rewarded test must not make later unpaid checks pass, since these switches are
		// static.
		RekooPay.setPaid(false);
		RekooPay.setReward(0);
		GameInterface.setPaid(false);
		NdCommplatform.setPaid(false);
		// mobileBillingTurnedOffFallsBackToAlipay sets this to 0; it goes back to 1, the value
		// under which the other tests expect China Mobile billing.
		AnalyticKit.CONFIG.setProperty("shouldBuyWithCMCC91_3", "1");
		Locale.setDefault(locale);
	}

	/** Starts the game on a SIM of the operator given. */
	private void start(String simOperator)
	{
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code decides the carrier the payment code sees: 46000 gives PayType 0 and
		// 46001 PayType 1, as the first test asserts.
		shadowOf(tm).setSimOperator(simOperator);
		// setup() drives the activity through create to resume, so SDK init runs here; calling
		// start() again within a test builds a new activity and reruns init with the new operator.
		controller = Robolectric.buildActivity(FindSomething.class).setup();
		// game always holds the latest activity, so buyCoin calls after a second start() use the
		// new one.
		game = controller.get();
	}

	private static boolean logged(String tag, String text)
	{
		// The whole message must match exactly, not a substring, so expected texts must carry
		// every argument the code logs.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
	}

	private static String toast()
	{
		// Toasts are posted to the main looper; idling it first lets the latest toast be read.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void initSdkTakesPayTypeFromCarrier()
	{
		// 46000 gives PayType 0 and sets buyCoinMethod to 4, the MM route that later logs
		// mmWeakPay.
		start("46000");
		assertEquals(0, PlatformSDK.PayType);
		assertEquals(4, GameLogic.buyCoinMethod);
		assertTrue(logged("pay", "initSuccess"));
		assertTrue(logged("RekooPay", "upLoadChannelInfo"));
		// Without isQQ no QQ login is tried.
		assertFalse(logged("Tencent", "login YOUR_QQ_APP_ID all"));

		// Reset so the second start shows that 46001 leaves the method at 0 instead of carrying
		// over the 4.
		GameLogic.buyCoinMethod = 0;
		start("46001");
		assertEquals(1, PlatformSDK.PayType);
		assertEquals(0, GameLogic.buyCoinMethod);
	}

	@Test
	public void initSdkWithQQLogsInAndKeepsOpenId() throws Exception
	{
		// isQQ must be set before start(), since login happens during init; hasCoinBuy starts true
		// to show init clears it.
		GameLogic.isQQ = true;
		GameLogic.hasCoinBuy = true;
		start("46001");
		assertTrue(logged("Tencent", "login YOUR_QQ_APP_ID all"));
		// The login answers cancelled, so the open id stays the empty string set in setUp.
		assertEquals("", PlatformSDK.getQQOpenID());
		assertTrue(logged("SharedToWX", "wxInit " + GameLogic.wxAppId));
		assertFalse(GameLogic.hasCoinBuy);

		// Handing the listener a session JSON acts as a completed login: openid and access_token
		// are stored and the open id is reported to analytics.
		new BaseUiListener().onComplete(new JSONObject("{\"openid\":\"OID\",\"access_token\":\"TOK\"}"));
		assertEquals("OID", PlatformSDK.getQQOpenID());
		assertEquals("TOK", PlatformSDK.accessToken);
		assertTrue(logged("AnalyticKit", "RegisterQQOpenID {OpenID=OID}"));
		PlatformSDK.SyncWithQQ();
		assertTrue(PlatformSDK.bSyncQQ);
	}

	@Test
	public void unpaidBuyShowsFailureOnEachRoute()
	{
		start("46001");
		// Method 0 on Unicom goes through the pay UI; pack 0 is logged as price 6.0 for 5000
		// coins.
		PlatformSDK.buyCoin(game, 0);
		assertTrue(logged("RekooPay", "uiPay 6.0 5000 5000金币"));
		assertEquals("购买失败", toast());
		// Method 1 bills through GameInterface: pack 1 uses index 004, but 002 once
		// isEnableSmallPay is set.
		GameLogic.buyCoinMethod = 1;
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("GameInterface", "doBilling 004"));
		GameLogic.isEnableSmallPay = true;
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("GameInterface", "doBilling 002"));
		assertEquals("购买失败", toast());
		// Method 2 is Unicom SMS, 3 Telecom SMS, 4 MM weak pay and 5 Alipay; each route has its
		// own failure toast text.
		GameLogic.buyCoinMethod = 2;
		PlatformSDK.buyCoin(game, 0);
		assertTrue(logged("RekooPay", "payByCuSms 130605005562 1"));
		assertEquals("支付失败", toast());
		GameLogic.buyCoinMethod = 3;
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("RekooPay", "payByCtSms 1211C09199110231999707110231999001011000000000000000000000000"));
		GameLogic.buyCoinMethod = 4;
		// mmWeakPay answers only through the callback that mmWeakPayInit registered, so the
		// activity is rebuilt on a China Mobile SIM before method 4 is tried.
		start("46000");
		PlatformSDK.buyCoin(game, 2);
		assertTrue(logged("RekooPay", "mmWeakPay 6"));
		assertEquals("支付取消或失败,失败请检查网络", toast());
		GameLogic.buyCoinMethod = 5;
		PlatformSDK.buyCoin(game, 3);
		assertTrue(logged("RekooPay", "payByAlipay 11000金币 12.0"));
		GameLogic.buyCoinMethod = 0;
		// isChinaMobile moves method 0 from the pay UI to GameInterface billing, index 001 for
		// pack 0.
		GameLogic.isChinaMobile = true;
		PlatformSDK.buyCoin(game, 0);
		assertTrue(logged("GameInterface", "doBilling 001"));
		// No route paid, so no coins reached the game.
		assertEquals(0, NativeInfo.coins);
	}

	@Test
	public void mobileBillingTurnedOffFallsBackToAlipay()
	{
		start("46000");
		// With this set to 0, a China Mobile buy at method 0 switches buyCoinMethod to 5 and pays
		// by Alipay.
		AnalyticKit.CONFIG.setProperty("shouldBuyWithCMCC91_3", "0");
		GameLogic.buyCoinMethod = 0;
		PlatformSDK.buyCoin(game, 0);
		assertEquals(5, GameLogic.buyCoinMethod);
		assertTrue(logged("RekooPay", "payByAlipay 5000金币 6.0"));
		// is91Market wins over method 5: pack 1 goes to ndPay as 11000 coins for 12.
		GameLogic.is91Market = true;
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("NdCommplatform", "ndPay coin11000 11000金币 12"));
	}

	@Test
	public void paidBuyHandsCoinsToGame()
	{
		start("46001");
		// Once paid, a success adds the pack's coins, plays a sound and logs the sale to
		// analytics.
		RekooPay.setPaid(true);
		PlatformSDK.buyCoin(game, 1);
		assertEquals("成功购买11000个金币", toast());
		assertEquals(11000, NativeInfo.coins);
		assertTrue(logged("Cocos2dxHelper", "playEffect sound/buy_coin_1.mp3"));
		assertTrue(logged("AnalyticKit", "Success_Coin_Buy Rekoo Buy 11000 coin 1"));
		// Unicom SMS pack 0 adds 750 coins, 11000 becoming 11750, not the 5000 the pay UI logs for
		// pack 0.
		GameLogic.buyCoinMethod = 2;
		PlatformSDK.buyCoin(game, 0);
		toast();
		assertEquals(11750, NativeInfo.coins);

		// GameInterface has its own paid switch; with small pay on, pack 4 adds 24000: 11750 +
		// 24000 = 35750.
		GameInterface.setPaid(true);
		GameLogic.buyCoinMethod = 1;
		GameLogic.isEnableSmallPay = true;
		PlatformSDK.buyCoin(game, 4);
		assertEquals("成功购买24000个金币", toast());
		assertEquals(35750, NativeInfo.coins);
		assertTrue(logged("Cocos2dxHelper", "playEffect sound/buy_coin_3.mp3"));
	}

	@Test
	public void market91BuysThroughBuyInfoManagerOrCarrier()
	{
		// On a 91 build with a China Mobile SIM, packs 3 and 2 go to ndPay (65000 coins for 60;
		// 24000 once paid).
		GameLogic.is91Market = true;
		start("46000");
		PlatformSDK.buyCoin(game, 3);
		assertTrue(logged("NdCommplatform", "ndPay coin65000 65000金币 60"));
		assertEquals("购买失败", toast());
		NdCommplatform.setPaid(true);
		PlatformSDK.buyCoin(game, 2);
		toast();
		assertEquals(24000, NativeInfo.coins);
		// Pack 1 instead takes MM pay code 3; on Telecom with small pay it is ndPay for 2400 coins
		// at 3, and on Unicom pack 0 takes Unicom SMS.
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("RekooPay", "mmWeakPay 3"));
		start("46003");
		GameLogic.isEnableSmallPay = true;
		PlatformSDK.buyCoin(game, 1);
		assertTrue(logged("NdCommplatform", "ndPay coin2400 2400金币 3"));
		start("46001");
		PlatformSDK.buyCoin(game, 0);
		assertTrue(logged("RekooPay", "payByCuSms 130605005562 1"));
	}

	@Test
	public void coinCountMusicMoreGamesAndReward()
	{
		start("46001");
		GameLogic.buyCoinMethod = 2;
		// getCoinNum is checked against the buyCoinMethod just set.
		assertEquals(2, PlatformSDK.getCoinNum());
		assertTrue(PlatformSDK.isCMCCEnableMusic());
		PlatformSDK.onCMCCMoreGame();
		assertTrue(logged("GameInterface", "viewMoreGames"));

		// With no reward coins stay at 0; with 300 set, the coins are added and a dialog reports
		// them once the looper runs.
		PlatformSDK.getCoinRemote();
		assertEquals(0, NativeInfo.coins);
		RekooPay.setReward(300);
		PlatformSDK.getCoinRemote();
		ShadowLooper.idleMainLooper();
		assertEquals(300, NativeInfo.coins);
		assertEquals("通过活动得到300金币", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void backKeyShowsQuitDialogAndOkEndsGame()
	{
		// The asserted dialog texts are Chinese, so the locale is set to China before start;
		// tearDown restores it.
		Locale.setDefault(Locale.CHINA);
		start("46001");
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle());
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
		// The negative button closes the dialog only, so the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
		// Destroying the activity unregisters the payment receiver, which its log line shows.
		controller.destroy();
		assertTrue(logged("RekooPay", "unbinderReceiver"));
	}

	@Test
	public void cmccAnd91ExitsEndTheGame()
	{
		// On China Mobile the exit callback confirms at once, so showExit pauses the native game
		// and finishes the activity.
		GameLogic.isChinaMobile = true;
		start("46000");
		PlatformSDK.showExit();
		assertTrue(NativeInfo.paused);
		assertTrue(game.isFinishing());
		GameLogic.isChinaMobile = false;
		GameLogic.is91Market = true;
		// A fresh activity is built because the first is already finishing.
		start("46000");
		PlatformSDK.showExit();
		ShadowLooper.idleMainLooper();
		assertTrue(logged("NdCommplatform", "ndExit"));
		assertTrue(game.isFinishing());
	}
}
