/*
 * Drives AdAderAdapter against a local StandInServer and a Robolectric activity. adapter() builds
 * the adapter for an ad type and an app id, with listeners that record every callback in told. The
 * tests compare those records with the server's ad log and with the views the ad adds to the
 * window. Other tests cover rejected types, a timeout and a Parcel round trip of RRGDownloadItem.
 */
package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.InterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.lantetix.sdk.crash.CrashMonitor;
import com.lantetix.sdk.download.RRGDownloadItem;
import com.lantetix.sdk.reportinfo.gatherinfo.GatherInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class AdAderAdapterTest
{
	private StandInServer server;

	private Activity activity;

	private final List<String> told = new ArrayList<String>();

	@Before
	public void setUp() throws Exception
	{
		server = StandInServer.start("stubs/server-data.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** The host's part: an adapter for the activity, with listeners that note what they are told. */
	private AdAderAdapter adapter(int adType, String appid)
	{
		Ration ration = new Ration();
		ration.key = appid;
		ration.testMode = true;
		AdAderAdapter adapter = new AdAderAdapter(new InterstitialCore(activity, new AdsMogoConfigCenter(adType)), ration);
		adapter.resultListener = new AdsMogoAdapter.ResultListener()
		{
			public void onSucceeded(ViewGroup view, int type)
			{
				told.add("succeeded " + type);
			}

			public void onFailed(ViewGroup view)
			{
				told.add("failed");
			}
		};
		adapter.eventListener = name -> told.add("ration " + name);
		adapter.completeListener = () -> told.add("complete");
		return adapter;
	}

	@Test
	public void interstitialLoadsShowsAndReportsTapAndClose() throws Exception
	{
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Records exceptions that reach the default handler, so the test can see whether the crash
		// monitor set up while the ad loads passes them on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		AdAderAdapter adapter = adapter(128, "app1");
		adapter.handle();
		// Waits for four ad-server entries: the ad request for app1 and reports of types 1 to 3.
		Views.await(() -> server.adLog.size() >= 4);
		assertTrue(server.adLog.contains("ad app1"));
		for (int type : new int[] { 1, 2, 3 })
			assertTrue(server.adLog.contains("report type=" + type + "&appid=app1&package=" + activity.getPackageName()));
		// The exception must be written to CrashMonitor's log file and still reach the earlier
		// handler exactly once.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		assertEquals(1, handedOn.size());
		String log = new String(Files.readAllBytes(CrashMonitor.getInstance(activity).logFile.toPath()));
		assertTrue(log.contains("java.lang.RuntimeException: boom"));
		assertTrue(GatherInfo.getInstance(activity).info.contains("navigationBar=false"));
		// Loading alone must not show the ad; its title appears only after showAd.
		assertNull(Views.find(activity.getWindow().getDecorView(), "Spot the Difference"));

		adapter.showAd();
		// showAd reports type 57 before it returns, ahead of the views appearing.
		assertEquals("[succeeded 57]", told.toString());
		Views.await(() -> Views.find(activity.getWindow().getDecorView(), "Spot the Difference") != null);
		View title = Views.find(activity.getWindow().getDecorView(), "Spot the Difference");
		assertTrue(((View) title.getParent().getParent()).isClickable());
		((View) title.getParent()).performClick();
		// Clicking the title's parent opens the market page for the advertised package.
		assertEquals("http://market.lantetix.example/details?id=com.example.spot",
				shadowOf(activity).getNextStartedActivity().getDataString());
		Views.find(activity.getWindow().getDecorView(), "关闭").performClick();
		// Closing reports the ration event and then completion, and removes the ad's views.
		assertEquals("[succeeded 57, ration 补余, complete]", told.toString());
		assertNull(Views.find(activity.getWindow().getDecorView(), "Spot the Difference"));
	}

	@Test
	public void unsupportedTypesAndUnloadableAdFail() throws Exception
	{
		// Types 2 and 5 fail at once, while an app id the server does not know fails only after
		// loading.
		adapter(2, "app1").handle();
		adapter(5, "app1").handle();
		assertEquals("[failed, failed]", told.toString());
		adapter(128, "nobody").handle();
		Views.await(() -> told.size() == 3);
		assertEquals("failed", told.get(2));
	}

	@Test
	public void emptyAppIdEndsInTimeout()
	{
		adapter(128, "").handle();
		// Idling 49 seconds and then 2 more places the failure between 49 and 51 seconds after
		// handle().
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
		assertTrue(told.isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("[failed]", told.toString());
	}

	@Test
	public void downloadItemRoundTripsThroughParcel()
	{
		RRGDownloadItem item = new RRGDownloadItem("Spot", "com.example.spot", "http://x/spot.apk");
		item.setDownloadedBytes(10);
		item.setTotalBytes(99);
		item.setEnabled(false);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The parcel is rewound before reading. The file name replaces the package's dots with
		// underscores and adds .apk.
		parcel.setDataPosition(0);
		RRGDownloadItem back = (RRGDownloadItem) RRGDownloadItem.CREATOR.createFromParcel(parcel);
		assertEquals("com.example.spot", back.getPackageName());
		assertEquals("http://x/spot.apk", back.getUrl());
		assertEquals(10, back.getDownloadedBytes());
		assertEquals(99, back.getTotalBytes());
		assertFalse(back.isEnabled());
		assertEquals("com_example_spot.apk", back.getApkFileName());
	}
}
