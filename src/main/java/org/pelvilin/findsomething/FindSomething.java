/*
 * Cocos2d-x start activity that sets up PlatformSDK after the base onCreate and tears it down
 * before the base onDestroy. The back key is consumed and shows PlatformSDK's exit prompt instead
 * of closing.
 */
package org.pelvilin.findsomething;

import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start activity.
 */
public class FindSomething extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformSDK.initSDK();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PlatformSDK.showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		PlatformSDK.destorySDK();
		super.onDestroy();
	}
}
