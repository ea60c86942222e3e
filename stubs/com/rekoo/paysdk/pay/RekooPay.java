/*
 * Stand-in for the payment SDK (pay UI, Alipay, carrier SMS, MM) and its reward service. Every
 * payment answers unpaid (its failure callback) and there is no reward, unless a test calls
 * setPaid(true) or setReward(amount). The carrier comes from the SIM operator.
 */
package com.rekoo.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.game189.sms.SMSListener;

import com.rekoo.paysdk.app.mm.IDispatcherCallback;

/**
 * One shared instance answers each pay call at once through its listener. The static paid and
 * reward flags hold across calls until a test resets them. mmWeakPay needs mmWeakPayInit first to
 * store the MM callback; before that it only logs.
 */
public class RekooPay
{
	private static final String TAG = "RekooPay";

	private static final RekooPay INSTANCE = new RekooPay();

	private static boolean paid = false;

	private static int reward = 0;

	private IDispatcherCallback mmCallback;

	public static RekooPay getInstance()
	{
		return INSTANCE;
	}

	public static void setPaid(boolean value)
	{
		paid = value;
	}

	public static void setReward(int amount)
	{
		reward = amount;
	}

	/** 0 China Mobile, 1 Unicom, 3 Telecom, -1 unknown. */
	public int checkNetType(Context context)
	{
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null) return -1;
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) return 0;
		if (op.equals("46001") || op.equals("46006")) return 1;
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return 3;
		return -1;
	}

	public void upLoadChannelInfo(Activity activity)
	{
		Log.i(TAG, "upLoadChannelInfo");
	}

	public void unbinderReceiver()
	{
		Log.i(TAG, "unbinderReceiver");
	}

	public void mmWeakPayInit(Activity activity, IDispatcherCallback callback)
	{
		Log.i(TAG, "mmWeakPayInit");
		mmCallback = callback;
		callback.initSuccess();
	}

	public void mmWeakPay(Activity activity, String payCode)
	{
		Log.i(TAG, "mmWeakPay " + payCode);
		if (mmCallback == null) return;
		if (paid) mmCallback.paySuccess(payCode);
		else mmCallback.payFail();
	}

	public void uiPay(Activity activity, PayBundle bundle, RekooPayListener listener)
	{
		Log.i(TAG, "uiPay " + bundle.price + " " + bundle.amount + " " + bundle.name);
		answer(listener);
	}

	public void payByAlipay(Activity activity, String name, String describe, String price, RekooPayListener listener)
	{
		Log.i(TAG, "payByAlipay " + name + " " + price);
		answer(listener);
	}

	public void payByCuSms(Activity activity, String describe, String price, String productId, RekooPayListener listener)
	{
		Log.i(TAG, "payByCuSms " + productId + " " + price);
		answer(listener);
	}

	public void payByCtSms(String describe, Activity activity, SMSListener listener, String code, String message,
			String successText, boolean showDialog)
	{
		Log.i(TAG, "payByCtSms " + code);
		if (paid) listener.smsOK(describe);
		else listener.smsFail(describe, -1);
	}

	public void getReward(Activity activity, RekooRewardListener listener)
	{
		Log.i(TAG, "getReward");
		if (reward > 0) listener.onSuccess(new RewardInfo(reward));
		else listener.onError(ErrorCode.NO_REWARD);
	}

	private static void answer(RekooPayListener listener)
	{
		if (paid) listener.onSuccess();
		else listener.onError(ErrorCode.NOT_PAID);
	}
}
