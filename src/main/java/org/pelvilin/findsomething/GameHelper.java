/*
 * Gives the game localized strings, purchase sounds and alerts. ShowAlertView posts its dialog to
 * the UI thread, so any thread can call it, and labels the button through getLocaleString.
 */
package org.pelvilin.findsomething;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Locale;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameHelper {
	/** The text for the device's language (strings_LANG.properties beside this class), else the key. */
	public static String getLocaleString(String key) {
		// Reloads the file on every call; a missing file gives empty Properties, so the key itself
		// comes back.
		Properties strings = GameLogic.load("strings_" + Locale.getDefault().getLanguage() + ".properties");
		return strings.getProperty(key, key);
	}

	public static void playSoundEffectId(int soundId) {
		Cocos2dxHelper.playEffect("sound/buy_coin_" + soundId + ".mp3", false);
	}

	public static void ShowAlertView(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(getLocaleString("OK"), null).show();
			}
		});
	}
}
