/*
 * Tests the offer wall, its detail page and its web page under Robolectric, against a local
 * StandInServer whose offerwall log records page, detail and visit requests. The wall activity and
 * SdkConfig keep static state across a process, so setUp resets it, and tests that restart the
 * wall call setUp again. State also passes between screens: a click on the wall fills
 * SdkConfig.detailAppInfo or webAppInfo, which DetailActivity and WebActivity then read.
 */
package com.dranero.escore.ninewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranero.escore.cache.AdCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.data.CachedAd;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.AppInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest
{
	private StandInServer server;

	@Before
	public void setUp()
	{
		// the wall loads once a process: each test is a new start
		ShowWallNineActivity.hasStarted = false;
		ShowWallNineActivity.pageIndex = 1;
		// The result count and cached app infos would otherwise carry the previous test's ads into
		// the next.
		SdkConfig.resultSize = 0;
		AdCache.appInfoCache.clear();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private ShowWallNineActivity wall(String dataFile) throws Exception
	{
		// The server is started before the activity is built, so it is ready for the wall's first
		// request.
		server = StandInServer.start(dataFile);
		return Robolectric.buildActivity(ShowWallNineActivity.class).setup().get();
	}

	private static void install(String packageName)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package manager report the package as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void wallShowsPageOfAdsAndCyclesBanners() throws Exception
	{
		// Hidden Town is installed. A cached entry with installStatus 2 under id 3 is what Word
		// Hunt's 已下载 label is checked against.
		install("com.example.hiddentown");
		AppInfo cached = new AppInfo();
		cached.installStatus = 2;
		AdCache.appInfoCache.put("3", new CachedAd(cached));
		ShowWallNineActivity wall = wall("stubs/server-data.json");
		// Waits until the first page view holds four items. A single page request gives resultSize
		// 4 and pageCount 1.
		Views.await(() -> wall.contentView.getChildAt(0) != null && ((ViewGroup) wall.contentView.getChildAt(0)).getChildCount() == 4);
		assertEquals("[page 1]", server.offerwallLog.toString());
		assertEquals(4, SdkConfig.resultSize);
		assertEquals(1, SdkConfig.pageCount);
		View hiddenTown = Views.find(wall.contentView, "Hidden Town");
		assertNotNull(Views.find((View) hiddenTown.getParent().getParent(), "已安装"));
		assertNotNull(Views.find((View) Views.find(wall.contentView, "Word Hunt").getParent().getParent(), "已下载"));
		assertNotNull(Views.find((View) Views.find(wall.contentView, "Spot It").getParent().getParent(), "Puzzle game"));
		// banner1 and banner2 load; Word Hunt's image is missing and Puzzle News has none
		assertEquals(2, wall.wallView.adContainer.getChildCount());
		// Banner cycling hides the first loaded banner while the second stays visible.
		Views.await(() -> wall.wallView.adContainer.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, wall.wallView.adContainer.getChildAt(1).getVisibility());

		// A banner click opens DetailActivity with Hidden Town in SdkConfig.detailAppInfo, while
		// an item with a web page opens WebActivity with its adUrl.
		wall.wallView.adContainer.getChildAt(1).performClick();
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Hidden Town", SdkConfig.detailAppInfo.title);
		((View) Views.find(wall.contentView, "Puzzle News").getParent().getParent()).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SdkConfig.webAppInfo.adUrl.endsWith("/pages/news.html"));
	}

	@Test
	public void errorAnswersAndNoNetworkShowTheirMessage() throws Exception
	{
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath())));
		File file = File.createTempFile("wall", ".json");
		file.deleteOnExit();
		// Error code 1001 must show its message in an alert dialog.
		data.getJSONObject("offerwall").put("error", new JSONObject("{\"code\":\"1001\",\"message\":\"app not registered\"}"));
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		ShowWallNineActivity wall = wall(file.getPath());
		Views.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("app not registered", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		server.stop();

		setUp();
		// Code 2001 shows its message as a toast instead, and idling the looper checks that the
		// toast appears only once.
		data.getJSONObject("offerwall").put("error", new JSONObject("{\"code\":\"2001\",\"message\":\"busy\"}"));
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		wall(file.getPath());
		Views.await(() -> ShadowToast.showedToast("busy"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		server.stop();

		// Each restart first stops the previous server and then calls setUp to clear the static
		// state.
		setUp();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Activity offline = wall("stubs/server-data.json");
		// With no active network the wall shows its toast and finishes while being set up.
		assertEquals("当前网络不可用, 请检查网络!", ShadowToast.getTextOfLatestToast());
		assertTrue(offline.isFinishing());
	}

	/**
	 * Builds the app info for id 1, whose resource is the 300000-byte small.apk the detail test
	 * expects the installer to receive.
	 */
	private static AppInfo spotIt(StandInServer server) throws Exception
	{
		AppInfo info = new AppInfo();
		info.id = 1;
		info.title = "Spot It";
		info.packageName = "com.example.spotit";
		info.fileName = "spotit.apk";
		info.resourceUrl = server.url("/files/small.apk");
		info.general = new com.dranero.escore.sdk.widget.WallGeneralInfo();
		info.general.wallIconUrl = server.url("/images/icon1.png");
		return info;
	}

	@Test
	public void detailLoadsDownloadsThenOpensInstalledApp() throws Exception
	{
		server = StandInServer.start("stubs/server-data.json");
		// detailAppInfo must be set before the activity is built, since the page requests detail 1
		// from it.
		SdkConfig.detailAppInfo = spotIt(server);
		SdkConfig.wallMode = 0;
		org.robolectric.android.controller.ActivityController<DetailActivity> controller = Robolectric
				.buildActivity(DetailActivity.class).setup();
		DetailActivity detail = controller.get();
		View root = detail.getWindow().getDecorView();
		assertNotNull(Views.find(root, "安装应用获得奖励"));
		Views.await(() -> Views.find(root, "Find the hidden things in Spot It.") != null);
		assertEquals("[detail 1]", server.offerwallLog.toString());
		View download = Views.find(root, "免费下载安装");
		assertNotNull(Views.find(root, "下载"));
		download.performClick();
		// The download stores id 1 in AdCache with installStatus 2 and then launches the package
		// installer with the file.
		Views.await(() -> AdCache.appInfoCache.containsKey("1"));
		assertEquals(2, AdCache.appInfoCache.get("1").info.installStatus);
		Views.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent installer = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(300000, new File(installer.getData().getPath()).length());

		// Once the package is installed and has a launcher activity, pausing and resuming
		// refreshes the page to 已安装, and 打开应用 starts that activity.
		install("com.example.spotit");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.spotit");
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = "com.example.spotit";
		resolve.activityInfo.name = "com.example.spotit.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, resolve);
		controller.pause().resume();
		assertNotNull(Views.find(root, "已安装"));
		Views.find(root, "打开应用").performClick();
		assertEquals("com.example.spotit.Main", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// 返回 finishes the detail page.
		Views.find(root, "返回").performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void webAdLoadsPageReportsVisitAndGoesBack() throws Exception
	{
		server = StandInServer.start("stubs/server-data.json");
		AppInfo info = spotIt(server);
		info.id = 4;
		info.adUrl = server.url("/pages/news.html");
		SdkConfig.webAppInfo = info;
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(info.adUrl, shadowOf(view).getLastLoadedUrl());
		// Loading the page reports a visit for id 4.
		Views.await(() -> server.offerwallLog.contains("visit 4"));
		// Links load in the same WebView, and back steps through its history before finishing the
		// activity.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://x.example/next"));
		assertEquals("http://x.example/next", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).setCanGoBack(true);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		shadowOf(view).setCanGoBack(false);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(web.isFinishing());
	}
}
