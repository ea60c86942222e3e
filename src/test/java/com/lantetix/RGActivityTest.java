/*
 * Checks RGActivity, which shows a game page in a GameWebView inside its webContainer. open()
 * starts the activity with an app id, portrait mode and an optional ConfigItem, and routes the
 * controller's listener events into events. The page URL is the ConfigItem's address, or a
 * default, with appid and mode appended as query parameters.
 */
package com.lantetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.lantetix.meta.ConfigItem;
import com.lantetix.utils.ConfigHelper;
import com.lantetix.webview.GameWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RGActivityTest
{
	private final List<String> events = new ArrayList<String>();

	private ActivityController<RGActivity> open(ConfigItem item)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RGActivity.class).putExtra("appid", "app1")
				.putExtra("mode", "portrait");
		if (item != null) intent.putExtra("configitem", item);
		ActivityController<RGActivity> controller = Robolectric.buildActivity(RGActivity.class, intent).setup();
		// The listener is set after setup, so events raised while the activity starts are not
		// recorded.
		controller.get().controller.listener = (event, message) -> events.add(event + " " + message);
		return controller;
	}

	@Test
	public void opensDefaultGamePageBelowToolbar()
	{
		RGActivity activity = open(null).get();
		GameWebView webView = activity.webContainer.webView;
		assertSame(activity.controller.webView, webView);
		assertSame(activity.webContainer, webView.getParent());
		assertTrue(webView.attached);
		String url = "http://game.lantetix.example/page?appid=app1&mode=portrait";
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(url, activity.webContainer.data);
		assertNull(ConfigHelper.getConfig());
	}

	@Test
	public void configItemGivesItsPage()
	{
		ActivityController<RGActivity> controller = open(new ConfigItem("http://game.lantetix.example/page/event"));
		String url = shadowOf(controller.get().webContainer.webView).getLastLoadedUrl();
		assertEquals("http://game.lantetix.example/page/event?appid=app1&mode=portrait", url);
		// Destroying the activity leaves no ConfigHelper config behind.
		controller.destroy();
		assertNull(ConfigHelper.getConfig());
	}

	@Test
	public void backGoesBackInHistoryThenCloses()
	{
		RGActivity activity = open(null).get();
		ShadowWebView web = shadowOf(activity.webContainer.webView);
		web.setCanGoBack(true);
		// A back key release goes back in the WebView's history when it can, and finishes the
		// activity only when there is no history.
		activity.webContainer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		web.setCanGoBack(false);
		activity.webContainer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarBackAndLifecycleReachController()
	{
		ActivityController<RGActivity> controller = open(null);
		RGActivity activity = controller.get();
		GameWebView webView = activity.webContainer.webView;
		// The expected log pairs the finished page with 2, lost focus with 4, and the stop and
		// restart with 5 and an empty message.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://x/");
		activity.onWindowFocusChanged(false);
		controller.stop().restart();
		assertEquals("[2 http://x/, 4 false, 5 ]", events.toString());
		com.lantetix.webview.ToolBar bar = (com.lantetix.webview.ToolBar) ((android.view.ViewGroup) activity.webContainer
				.getParent()).getChildAt(0);
		// The toolbar's back button finishes the activity. Destroying it then destroys the
		// WebView, drops the controller and empties the toolbar.
		bar.backButton.performClick();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertNull(activity.controller);
		assertEquals(0, bar.getChildCount());
	}
}
