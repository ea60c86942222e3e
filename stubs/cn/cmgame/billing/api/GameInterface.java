/*
 * Stand-in for China Mobile's billing SDK. Every payment answers unpaid (failure) unless a test calls
 * setPaid(true); exit answers as a user who confirms.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface
{
	private static boolean paid = false;

	public interface GameExitCallback
	{
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback
	{
		/** resultCode: 1 paid, 2 failed, 3 cancelled. */
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void setPaid(boolean value)
	{
		paid = value;
	}

	public static void exit(Activity activity, GameExitCallback callback)
	{
		Log.i("GameInterface", "exit");
		callback.onConfirmExit();
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback)
	{
		Log.i("GameInterface", "doBilling " + billingIndex);
		callback.onResult(paid ? 1 : 2, billingIndex, null);
	}

	public static boolean isMusicEnabled()
	{
		return true;
	}

	public static void viewMoreGames(Activity activity)
	{
		Log.i("GameInterface", "viewMoreGames");
	}
}
