/*
 * Routes in-game coin purchases to one of several billing SDKs and credits the player when a
 * payment callback reports success. initSDK runs first: it reads the network type into PayType,
 * may force GameLogic.buyCoinMethod to 4 and start the MM channel, and sets up QQ login. buyCoin
 * then picks a channel from buyCoinMethod, PayType, the 91 flag and remote config values. Success
 * paths end in buyCoinSuccess or buyCoinSmallSuccess, which post to the main looper to add coins
 * through NativeInfo, play a sound, log analytics and show a toast; showExit picks an exit dialog
 * from the same market flags.
 */
package org.pelvilin.findsomething;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMSListener;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdPageCallbackListener;
import com.rekoo.paysdk.app.mm.IDispatcherCallback;
import com.rekoo.paysdk.pay.ErrorCode;
import com.rekoo.paysdk.pay.PayBundle;
import com.rekoo.paysdk.pay.RekooPay;
import com.rekoo.paysdk.pay.RekooPayListener;
import com.rekoo.paysdk.pay.RekooRewardListener;
import com.rekoo.paysdk.pay.RewardInfo;
import com.rekoo.wx.SharedToWX;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformSDK {

    static final String[] BUY_PRICES = { "6", "12", "24", "60", "120" };
    /**
     * Parallel to BUY_PRICES and counted in thousands: buyCoinSuccess multiplies by 1000, so index
     * 2 gives 24 * 1000 = 24000 coins.
     */
    static final int[] BUY_COINS = { 5, 11, 24, 65, 140 };
    static final String[] SMALL_BUY_PRICES = { "1", "3", "6", "12", "24", "60", "120" };
    /**
     * Absolute coin counts, unlike BUY_COINS; index i pairs with SMALL_BUY_PRICES[i], so index 1
     * costs "3" and gives 2400 coins.
     */
    static final int[] SMALL_BUY_COINS = { 750, 2400, 5000, 11000, 24000, 65000, 140000 };
    /**
     * Filled from RekooPay.checkNetType in initSDK; buyCoin91 treats 0 as the MM route, 1 as LT
     * and 3 as DX.
     */
    static int PayType = 0;
    private final static String APP_ID = "YOUR_QQ_APP_ID";
    public final static String WX_APP_ID = GameLogic.wxAppId;
	public static Tencent mTencent;
	private static final String SCOPE = "all";
	
	/**
	 * Starts empty, and logQQOpenID logs nothing while it stays empty.
	 */
	public static String qqOpenID = "";
	public static String accessToken = "";
	public static boolean bSyncQQ = false;
	
	static void logQQOpenID(){
		if(qqOpenID.length() > 0){
			HashMap<String, String> attribs = new HashMap<String,String>();
			attribs.put("OpenID", qqOpenID);
			AnalyticKit.logEventWithAttribs("RegisterQQOpenID", attribs);
		}
	}
	
	public static void SyncWithQQ(){
		// The flag is set before the QQ and open-ID checks, so only the first call gets past here,
		// even if that call returns early.
		if(!bSyncQQ){
			bSyncQQ = true;
			if(!GameLogic.isQQ || (qqOpenID == null) || (qqOpenID.length() == 0)){
				return ;
			}
			
			Handler mHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new Runnable()
			{
				@Override
				public void run ()
				{
				}
			};
			
			mHandler.post(myRunnable);
			
		}
	}
	
	public static String getQQOpenID(){
		return qqOpenID;
	}
	
	public static void initSDK() {
		PayType = RekooPay.getInstance().checkNetType(Cocos2dxActivity.instance);
		if(GameLogic.isQQ == false && GameLogic.buyCoinMethod != 3 && GameLogic.buyCoinMethod != 2){
		}
		// Must run before the check below: forcing method 4 here is what makes initMM run on this
		// network type.
		if(PayType == 0){
			GameLogic.buyCoinMethod = 4;
		}
		if(GameLogic.buyCoinMethod == 4){
			PlatformSDK.initMM(Cocos2dxActivity.instance);
		}
		RekooPay.getInstance().upLoadChannelInfo(Cocos2dxActivity.instance);
		// Runs after PayType is known.
		checkCanPay();
		if(GameLogic.isQQ == true){
			mTencent = Tencent.createInstance(PlatformSDK.APP_ID,Cocos2dxActivity.instance.getApplicationContext());
			// Login starts only when the stored Tencent session is not valid.
			if (!mTencent.isSessionValid()){
				mTencent.login(Cocos2dxActivity.instance, PlatformSDK.SCOPE, new BaseUiListener());
			}
			SharedToWX.wxInit(Cocos2dxActivity.instance,PlatformSDK.WX_APP_ID);
		}
		
		
		
	}
	
	/**
	 * The callback receives every later result of buyCoinMM; mmWeakPayInit must have run before
	 * mmWeakPay is used.
	 */
	public static void initMM(Activity ctx) {
		IDispatcherCallback callback = new IDispatcherCallback() {
			/**
			 * paycode移动支付计费项code
			 */
			public void paySuccess(String payCode) {
				// The pay code is turned back into a tier index, so it is credited from
				// SMALL_BUY_COINS whatever pay mode is active.
				int coinIndex = getIndexFromMMStr(payCode);
				buyCoinSmallSuccess(Cocos2dxActivity.instance,coinIndex);
			}

			/**
			 * 短信发送超时
			 */
			public void paySendMsgTimeOut() {
				Toast.makeText(Cocos2dxActivity.instance, "支付取消", Toast.LENGTH_SHORT).show();
			}

			/**
			 * 用户取消移动支付订单,或者支付失败
			 */
			public void payFail() {
				Toast.makeText(Cocos2dxActivity.instance, "支付取消或失败,失败请检查网络", Toast.LENGTH_SHORT).show();
			}

			/**
			 * 初始化成功
			 */
			public void initSuccess() {
				Log.i("pay", "initSuccess");
			}

			/**
			 * 初始化失败
			 */
			public void initFail() {
				Log.i("pay", "initFail");
			}

		};
		RekooPay.getInstance().mmWeakPayInit(ctx, callback);
	}
	
	/**
	 * Inverse of the BUY_IDS table in buyCoinMM: "12" maps to 3, which buyCoinSmallSuccess credits
	 * as 11000 coins. "1" and any unknown string both give 0.
	 */
	static int getIndexFromMMStr(String str) {
		int coinIndex = 0;
		if("1".equals(str)){
			
		}else if("3".equals(str)){
			coinIndex = 1;
		}else if("6".equals(str)){
			coinIndex = 2;
		}else if("12".equals(str)){
			coinIndex = 3;
		}else if("24".equals(str)){
			coinIndex = 4;
		}
		return coinIndex;
	}

	public static void destorySDK() {
		RekooPay.getInstance().unbinderReceiver();
	}

	static void showCMCCExit() {
		GameInterface.exit(Cocos2dxActivity.instance, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				// Only the confirm callback ends the process; cancel leaves the game running.
				Cocos2dxActivity.terminateProcess();
			}
			
			@Override
			public void onCancelExit() {
				
			}
		});
	}
	
	static void showNormalExit() {
		// The dialog is built inside a runnable posted to the main looper, so this method can be
		// called from any thread.
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				Dialog dlg = new AlertDialog.Builder(Cocos2dxActivity.instance)
					.setTitle(GameHelper.getLocaleString("Quit Game"))
					.setMessage(GameHelper.getLocaleString("Are you sure you want to quit game?"))
					.setNegativeButton(GameHelper.getLocaleString("Cancel"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}})
					.setPositiveButton(GameHelper.getLocaleString("OK"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Cocos2dxActivity.terminateProcess();
						}})
					.create();
				dlg.show();
			}
		};
		
		mHandler.post(myRunnable);
	}

	static void show91Exit() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(Cocos2dxActivity.instance) {  
	                
		            @Override  
		            public void onComplete() {  
		            	Cocos2dxActivity.terminateProcess();
		            }  
		  
		        });
			}
		};
		
		mHandler.post(myRunnable);
	}
	
	public static void showExit() {
		// isChinaMobile is checked before is91Market, so a build with both flags gets the CMCC
		// exit. Only that path pauses the game first.
		if(GameLogic.isChinaMobile){
			NativeInfo.pauseGame();
			showCMCCExit();
		} else if(GameLogic.is91Market){
			show91Exit();
		}else{
			showNormalExit();
		}
	}
	
	/**
	 * Starts at BUY_COINS[0] (5). The 91 market and buy method 0 return
	 * GameLogic.MAX_CATG_COIN_NUM. The CMCC path returns it only when config "CMCCOpenUI" is "1"
	 * and otherwise keeps 5. Method 4 keeps 5 and every other method gives 2.
	 */
	public static int getCoinNum() {
		int ret = BUY_COINS[0];
		if(GameLogic.is91Market == true){
			ret = GameLogic.MAX_CATG_COIN_NUM;
		}else if(GameLogic.isChinaMobile == true){
			String cmccOpenUI = AnalyticKit.getConfigString("CMCCOpenUI");
    		if(cmccOpenUI.equalsIgnoreCase("1")){
    			ret = GameLogic.MAX_CATG_COIN_NUM;
    		}
		}else{
			if(GameLogic.buyCoinMethod == 0){
				ret = GameLogic.MAX_CATG_COIN_NUM;
			}else if(GameLogic.buyCoinMethod == 2){
				ret = 2;
			}else if(GameLogic.buyCoinMethod == 3){
				ret = 2;
			}else if(GameLogic.buyCoinMethod != 4){
				ret = 2;
			}
		}
		
		return ret;
	}

	/**
	 * Posts to the main looper so SDK callbacks on other threads can call it.
	 */
	static void ShowToast(Activity ctx, String toastString) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				Toast.makeText(ctx, toastString, Toast.LENGTH_SHORT).show();
			}
		};
		mHandler.post(myRunnable);
	}
	
	static void buyCoinSuccess(Activity ctx, int coinIndex) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				// Coin count, sound ID and toast all come from coinIndex, so it must be valid for
				// both BUY_COINS and GameLogic.BUY_COIN_SOUND_IDS.
				int coin = BUY_COINS[coinIndex] * 1000;
				int soundId = GameLogic.BUY_COIN_SOUND_IDS[coinIndex];
				
				NativeInfo.getMyID(coin);
				GameHelper.playSoundEffectId(soundId);
				String productNameString = String.format("Rekoo Buy %d coin", coin);
				AnalyticKit.logEventWithLabelAndAcc("Success_Coin_Buy", productNameString, 1);
				Toast.makeText(ctx, String.format("成功购买%d个金币", coin), Toast.LENGTH_SHORT).show();
			}
		};
		mHandler.post(myRunnable);
	}

	static void buyCoinSmallSuccess(Activity ctx, int coinIndex) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				// Already an absolute count, so there is no scaling; index 4 gives 24000. The same
				// index also selects the sound below.
				int coin = SMALL_BUY_COINS[coinIndex];
				
				int soundId = GameLogic.BUY_COIN_SOUND_IDS[coinIndex];
				
				NativeInfo.getMyID(coin);
				GameHelper.playSoundEffectId(soundId);
				String productNameString = String.format("Rekoo Buy %d coin", coin);
				AnalyticKit.logEventWithLabelAndAcc("Success_Coin_Buy", productNameString, 1);
				Toast.makeText(ctx, String.format("成功购买%d个金币", coin), Toast.LENGTH_SHORT).show();
			}
		};
		mHandler.post(myRunnable);
	}
	
	/**
	 * The reward amount is credited unscaled, always with the first purchase sound. Errors and
	 * cancels are dropped without any message.
	 */
	public static void getCoinRemote() {
		final Activity ctx = Cocos2dxActivity.instance;
		RekooPay.getInstance().getReward(ctx, new RekooRewardListener() {
			
			@Override
			public void onSuccess(RewardInfo reward) {
				int coin = reward.getAmount();
				
				int soundId = GameLogic.BUY_COIN_SOUND_IDS[0];
				
				NativeInfo.getMyID(coin);
				GameHelper.playSoundEffectId(soundId);
				GameHelper.ShowAlertView(ctx, String.format("通过活动得到%d金币", coin));
				AnalyticKit.logEventWithLabelAndAcc("RK_SendCoin", "amount", coin);
			}
			
			@Override
			public void onError(ErrorCode err) {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});

	}
	/**
	 * The 91 market bypasses buyCoinMethod entirely; every other build dispatches on it below.
	 */
	public static void buyCoin(Activity ctx, int coinIndex) {
		
		
		if(GameLogic.is91Market == true){
			buyCoin91(ctx,coinIndex);
		}else{
			// fall back to Alipay when the config turns off mobile billing
			if((GameLogic.buyCoinMethod == 0) && (PayType == 0)
					&& AnalyticKit.getConfigInt("shouldBuyWithCMCC91_3", 1) == 0){
				// The change is written to the shared GameLogic field, so later purchases also
				// take the Alipay case without rechecking.
				GameLogic.buyCoinMethod = 5;
			}
			switch(GameLogic.buyCoinMethod){
				case 0:
					if(GameLogic.isChinaMobile == true){
						String cmccOpenUI = AnalyticKit.getConfigString("CMCCOpenUI");
			    		if(cmccOpenUI.equalsIgnoreCase("1")){
			    			buyCoinUI(ctx, coinIndex);
			    		}else{
			    			buyCoinCMCCWithSmall(ctx, coinIndex);
			    		}
					}else{
						buyCoinUI(ctx,coinIndex);
					}
					break;
				case 2:
					buyCoinLT(ctx, coinIndex);
					break;
				case 3:
					buyCoinDX(ctx, coinIndex);
					break;
				// With small pay enabled the index is read against the five-entry small CMCC
				// table; otherwise it is read against the three-entry one.
				case 1:
					if(GameLogic.isEnableSmallPay){
						buyCoinCMCCWithSmall(ctx, coinIndex);
					}else{
						buyCoinCMCC(ctx, coinIndex);
					}
					break;
				case 4:
					buyCoinMM(ctx,coinIndex);
					break;
				case 5:
					buyCoinAli(ctx,coinIndex);
					break;
				default:
					break;
			}
		}
	}
	
	static void buyXiaomi(Activity ctx, int coinIndex) {
	}

	static void buyCoin91(Activity ctx, int coinIndex){
		// Tiers at or above the threshold always go to BuyInfoManager. With small pay on, index 3
		// is below 4 and falls through to the channel choice.
		int min91CoinIndex = 2;
		if(GameLogic.isEnableSmallPay == true){
			min91CoinIndex = 4;
		}
		if(coinIndex >= min91CoinIndex){
			BuyInfoManager.buyCoin91(ctx, coinIndex);
		}else{
			int shouldBuyWithCMCCMethod = AnalyticKit.getConfigInt("shouldBuyWithCMCC91_3",1);
			int shouldBuyWithCMCCPossi = AnalyticKit.getConfigInt("shouldBuyWithCMCC91Poss",100);
			boolean shouldBuyWithCMCC = true;
			// Config 0 never uses carrier billing, 2 decides at random, and any other value always
			// does. With "shouldBuyWithCMCC91Poss" at 30, about 30 in 100 calls use it.
			if(shouldBuyWithCMCCMethod == 0){
				shouldBuyWithCMCC = false;
			}else if(shouldBuyWithCMCCMethod == 2){
				if((Math.random() * 100.0) < shouldBuyWithCMCCPossi){
					shouldBuyWithCMCC = true;
				}else{
					shouldBuyWithCMCC = false;
				}
			}
			
			switch(PayType){
				case 0: 
					if(shouldBuyWithCMCC){
						if(GameLogic.isEnableSmallPay){
							buyCoinMM(ctx, coinIndex);
						}else{
							buyCoinMM(ctx, coinIndex);
						}
					}else{
						BuyInfoManager.buyCoin91(ctx, coinIndex);
					}
					break;
				case 1: 
					buyCoinLT(ctx,coinIndex);
					break;
				case 3:
					if(GameLogic.isEnableSmallPay){
						if(coinIndex >= 2){
							// DX has only two tiers, which match small tiers 2 and 3 (prices 6 and
							// 12). Small index 3 becomes DX index 1, and buyCoinSuccess(1) credits
							// 11000, the same as SMALL_BUY_COINS[3].
							buyCoinDX(ctx,coinIndex - 2);
						}else{
							// Small tiers 0 and 1 have no DX equivalent.
							BuyInfoManager.buyCoin91(ctx, coinIndex);
						}
					}else{
						buyCoinDX(ctx, coinIndex);
					}
					break;
				default:
					BuyInfoManager.buyCoin91(ctx, coinIndex);
					break;
			}
		}
	}
	
	/**
	 * Uses seven tiers with small pay and five without. The coinIndex must fit the table that is
	 * picked.
	 */
	static void buyCoinUI(final Activity ctx, final int coinIndex) {
		String[] UI_BUY_PRICES;
		String[] UI_BUY_AMOUNT;
		String[] UI_BUY_NAME ;
		if(GameLogic.isEnableSmallPay){
			UI_BUY_PRICES = new String[]{"1.0","3.0","6.0","12.0","24.0","60.0","120.0"};
			UI_BUY_AMOUNT = new String[]{"750","2400","5000","11000","24000","65000","140000"};
			UI_BUY_NAME = new String[]{"750金币","2400金币","5000金币","11000金币","24000金币","65000金币","140000金币"};
			// On PayType 0 the first five small tiers go to carrier billing, which has five IDs.
			// Index 5 or 6 falls through to the UI payment.
			if(PayType == 0 && coinIndex < 5){
				buyCoinCMCCWithSmall(ctx,coinIndex);
				return ;
			}
		}else{
			UI_BUY_PRICES = new String[]{"6.0","12.0","24.0","60.0","120.0"};
			UI_BUY_AMOUNT = new String[]{"5000","11000","24000","65000","140000"};
			UI_BUY_NAME = new String[]{"5000金币","11000金币","24000金币","65000金币","140000金币"};
		}
		// Without small pay the two cheapest tiers (6 and 12) go by DX SMS on PayType 3.
		if(PayType == 3 && coinIndex < 2 && !GameLogic.isEnableSmallPay){
			buyCoinDX(ctx, coinIndex);
		}else{
			PayBundle bundle = new PayBundle(UI_BUY_PRICES[coinIndex],UI_BUY_AMOUNT[coinIndex],UI_BUY_NAME[coinIndex]);
			RekooPay.getInstance().uiPay(ctx, bundle, new RekooPayListener() {
				
	
				@Override
				public void onSuccess() {
					// The success path is chosen the same way the price table was, so the credited
					// amount matches the price paid.
					if(GameLogic.isEnableSmallPay){
						buyCoinSmallSuccess(ctx,coinIndex);
					}else{
						buyCoinSuccess(ctx,coinIndex);
					}
				}
				
				@Override
				public void onError(ErrorCode code) {
					ShowToast(ctx,"购买失败");
				}
				
				@Override
				public void onCancel() {
					ShowToast(ctx,"取消购买");
				}
			});
		}
	}
	
	static void buyCoinAli(Activity ctx, final int coinIndex) {
		String[] UI_BUY_PRICES;
		String[] UI_BUY_NAME ;
		if(GameLogic.isEnableSmallPay){
			UI_BUY_PRICES = new String[]{"1.0","3.0","6.0","12.0","24.0","60.0","120.0"};
			UI_BUY_NAME = new String[]{"750金币","2400金币","5000金币","11000金币","24000金币","65000金币","140000金币"};
		}else{
			UI_BUY_PRICES = new String[]{"6.0","12.0","24.0","60.0","120.0"};
			UI_BUY_NAME = new String[]{"5000金币","11000金币","24000金币","65000金币","140000金币"};
		}
		// The coin name is passed both as the subject and as the description.
		RekooPay.getInstance().payByAlipay(ctx, UI_BUY_NAME[coinIndex], UI_BUY_NAME[coinIndex], UI_BUY_PRICES[coinIndex], new RekooPayListener() {
			
			
			@Override
			public void onSuccess() {
				if(GameLogic.isEnableSmallPay){
					buyCoinSmallSuccess(ctx,coinIndex);
				}else{
					buyCoinSuccess(ctx,coinIndex);
				}
			}
			
			@Override
			public void onError(ErrorCode code) {
				ShowToast(ctx,"购买失败");
			}
			
			@Override
			public void onCancel() {
				ShowToast(ctx,"取消购买");
			}
		});
	}

	static String getDXString(int coinIndex){
		// Only two entries, so coinIndex must be 0 or 1.
		String[] code = new String[]{"0611C0919911023199970711023199900201","1211C0919911023199970711023199900101"};
		int channelInt = GameLogic.getInt("DIANXIN_CHANNEL");
		String channelString = String.format("%d", channelInt);
		// Built from the tier's base code, then the "DIANXIN_CHANNEL" value in decimal, then a
		// fixed run of zeros.
		String resultString = code[coinIndex] + channelString + "000000000000000000000000";
		return resultString;
	}
	
	public static void buyCoinDX(final Activity ctx, final int coinIndex) {
		// Index 0 asks for 5000 coins at 6; index 1 asks for 11000 at 12. Any other index fails on
		// the two-entry price array.
		String describeString = String.format("找你妹金币%d个", BUY_COINS[coinIndex] * 1000);
		String buyString = String.format("将要购买金币（%d）,点击确定将会发送一条%d元短信,不含信息费.", BUY_COINS[coinIndex] * 1000,(new int[]{6,12})[coinIndex]);
		RekooPay.getInstance().payByCtSms(describeString, ctx, new SMSListener() {
			
			@Override
			public void smsOK(String feeName) {
				buyCoinSuccess(ctx,coinIndex);
			}
			
			@Override
			public void smsFail(String feeName, int errorCode) {
				ShowToast(ctx,"购买失败");
			}
			
			@Override
			public void smsCancel(String feeName, int errorCode) {
				ShowToast(ctx,"取消购买");
			}
		},getDXString(coinIndex), buyString, "发送成功", true);
	}
	
	static void buyCoinCMCC(final Activity ctx,final int coinIndex) {
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback()
		{
			
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj)
			{
				// Result 1 is treated as success and 2 as failure. Any other code is reported as a
				// cancel.
				switch(resultCode)
				{
				case 1:
					buyCoinSuccess(ctx,coinIndex);
					break;
				case 2:
					ShowToast(ctx,"购买失败");
					break;
				default:
					ShowToast(ctx,"购买取消");
					break;
				}
			}
		};
		// Indices 0 to 2 send codes "003" to "005", the same codes that buyCoinCMCCWithSmall sends
		// for small indices 2 to 4 (the 6, 12 and 24 tiers).
		String[] CMCC_BUY_ID = {"003","004","005"};
		boolean isRepeated = true;
		GameInterface.doBilling(ctx, true, isRepeated, CMCC_BUY_ID[coinIndex], null, payCallback);
	}
	
	static void buyCoinCMCCWithSmall(final Activity ctx,final int coinIndex) {
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback()
		{
			
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj)
			{
				switch(resultCode)
				{
				case 1:
					buyCoinSmallSuccess(ctx,coinIndex);
					break;
				case 2:
					ShowToast(ctx,"购买失败");
					break;
				default:
					ShowToast(ctx,"购买取消");
					break;
				}
			}
		};
		// Index i bills code i+1, so the five tiers priced 1 to 24 in SMALL_BUY_PRICES are
		// covered.
		String[] CMCC_BUY_ID = {"001","002","003","004","005"};
		boolean isRepeated = true;
		GameInterface.doBilling(ctx, true, isRepeated, CMCC_BUY_ID[coinIndex], null, payCallback);
	}
	
	public static void buyCoinLT(final Activity ctx, final int coinIndex) {
		// Four IDs, so coinIndex must be 0 to 3. Name, price and credit all come from the small
		// tables.
		final String[] BUY_IDS = { "130605005562", "130605005563", "130318134530", "130318134611" };
		String describeString = String.format("找你妹金币%d个", SMALL_BUY_COINS[coinIndex]);
		RekooPay.getInstance().payByCuSms(ctx, describeString, SMALL_BUY_PRICES[coinIndex],BUY_IDS[coinIndex], new RekooPayListener() {
			
			@Override
			public void onSuccess() {
				buyCoinSmallSuccess(ctx,coinIndex);
			}
			
			@Override
			public void onError(ErrorCode err) {
				Toast.makeText(ctx, "支付失败",Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				Toast.makeText(ctx, "支付取消",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void buyCoinMM(final Activity ctx, final int coinIndex) {
		// Each ID equals the matching SMALL_BUY_PRICES entry. The outcome arrives later through
		// the callback registered in initMM, not here.
		final String[] BUY_IDS = { "1", "3","6","12","24"};
		RekooPay.getInstance().mmWeakPay(ctx, BUY_IDS[coinIndex]);
	}

	/**
	 * Leaves GameLogic.hasCoinBuy at the value it had on entry, except that QQ builds always end
	 * with false.
	 */
	public static void checkCanPay() {
		boolean canBuy = GameLogic.hasCoinBuy;
		if(PayType == 1){
			GameLogic.hasCoinBuy = true;
		}else{
			GameLogic.hasCoinBuy = false;
		}
		GameLogic.hasCoinBuy = canBuy;
		if(GameLogic.isQQ == true){
			GameLogic.hasCoinBuy = false;
		}
		return ;
	}

	/**
	 * Delegates to GameInterface, so the answer comes from the CMCC billing SDK settings.
	 */
	public static boolean isCMCCEnableMusic() {
		return GameInterface.isMusicEnabled();
	}

	public static void onCMCCMoreGame() {
		GameInterface.viewMoreGames(Cocos2dxActivity.instance);
	}
}
