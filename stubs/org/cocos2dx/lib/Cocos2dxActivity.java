/*
 * Stand-in for the cocos2d-x engine's activity: the engine itself (GL view, native library) is not
 * rebuilt. It keeps the running instance and shows a plain view where the game would draw.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity
{
	public static Cocos2dxActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		TextView view = new TextView(this);
		view.setText("cocos2d-x game view (stand-in)");
		setContentView(view);
	}

	/** The engine ends the process; here the activity finishes. */
	public static void terminateProcess()
	{
		if (instance != null) instance.finish();
	}
}
