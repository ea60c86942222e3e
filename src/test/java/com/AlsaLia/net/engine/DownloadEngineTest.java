/*
 * Runs HttpDownload end to end against a local StandInServer started from stubs/server-data.json.
 * Each test builds a DownloadInfo for a temporary folder, starts a task and then waits on the
 * queue that the DownloadManager listener fills. Finished files are compared byte by byte with the
 * size and content the data file describes. The server's file and p2sp logs show which ranged
 * requests and reports were made. Further tests cover resuming from a .cfg file, redirects, name
 * clashes, an unreachable host, qda loading, LogUtil's file output and DownloadInfo's helpers.
 */
package com.AlsaLia.net.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.httpDownload.HttpDownload;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest
{
	/**
	 * Each test gets a fresh folder, so files from one test never reach the next.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private StandInServer server;

	/** What the listener was told: "finish name whole|broken", "qda path image", "error code". */
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception
	{
		server = StandInServer.start("stubs/server-data.json");
		// The listener sits on the shared DownloadManager singleton and is replaced before every
		// test. Each callback becomes one queued string, which the test thread waits for through
		// next().
		DownloadManager.getInstance().listener = new DownloadListener()
		{
			public void onDownloadFinish(DownloadInfo info)
			{
				// sourcePath is read when the task finishes, so a test must call info() for the
				// expected source before it starts the task.
				events.add("finish " + info.fileName + " " + info.state + " "
						+ (whole(new File(info.destination + info.fileName), sourcePath) ? "whole" : "broken"));
			}

			public void onQdaLoaded(String path, String imageUrl)
			{
				events.add("qda " + path + " " + imageUrl);
			}

			public void onDownloadError(DownloadInfo info, int code)
			{
				events.add("error " + code);
			}
		};
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** The path whose content a finished file must hold. */
	private String sourcePath;

	/**
	 * Reads the file and the spec for path under files in server-data.json. It returns false if
	 * the length differs from the spec size, if any byte differs from StandInServer.content, or if
	 * anything throws, such as a missing file.
	 */
	private static boolean whole(File file, String path)
	{
		try
		{
			byte[] data = Files.readAllBytes(file.toPath());
			JSONObject spec = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath())))
					.getJSONObject("files").getJSONObject(path);
			if (data.length != spec.getLong("size")) return false;
			for (int i = 0; i < data.length; i++)
				if (data[i] != StandInServer.content(path, i)) return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Records path as the expected source and escapes spaces, so /files/Real Name.apk becomes a
	 * usable URL with %20.
	 */
	private DownloadInfo info(String path, String fileName)
	{
		sourcePath = path;
		return new DownloadInfo("app", fileName, server.url(path.replace(" ", "%20")), "http://img.example/a.png",
				dir.getRoot().getAbsolutePath());
	}

	private String next() throws InterruptedException
	{
		// Waits at most 30 seconds; a null means no callback came, and the test fails instead of
		// hanging.
		String event = events.poll(30, TimeUnit.SECONDS);
		assertNotNull("the listener was told nothing", event);
		return event;
	}

	private long ranged(String path)
	{
		// Counts the server's log lines for path that carry a bytes= range.
		return server.fileLog.stream().filter(l -> l.startsWith(path + " bytes=")).count();
	}

	@Test
	public void downloadsSmallFileAndReportsItToP2sp() throws Exception
	{
		DownloadInfo info = info("/files/small.apk", "small.apk");
		new HttpDownload(info).onStart();
		assertEquals("finish small.apk 1 whole", next());
		assertFalse(new File(dir.getRoot(), "small.apk.cfg").exists());
		assertEquals(0, ranged("/files/small.apk"));
		// The report arrives apart from the finish callback, so the p2sp log is polled up to 50
		// times, 100 ms apart.
		for (int i = 0; i < 50 && !server.p2spLog.stream().anyMatch(l -> l.startsWith("report")); i++)
			Thread.sleep(100);
		assertTrue(server.p2spLog.contains("report url=" + java.net.URLEncoder.encode(info.url, "UTF-8") + "&size=300000"));
	}

	@Test
	public void largerFilesComeInTwoAndThreeRangedBlocks() throws Exception
	{
		new HttpDownload(info("/files/two.apk", "two.apk")).onStart();
		assertEquals("finish two.apk 1 whole", next());
		assertEquals(1, ranged("/files/two.apk"));
		new HttpDownload(info("/files/three.apk", "three.apk")).onStart();
		assertEquals("finish three.apk 1 whole", next());
		assertEquals(2, ranged("/files/three.apk"));
	}

	@Test
	public void serverWithoutRangeOrSizeGivesOneBlock() throws Exception
	{
		new HttpDownload(info("/files/norange.apk", "norange.apk")).onStart();
		assertEquals("finish norange.apk 1 whole", next());
		// Neither norange.apk nor stream.bin needs a ranged request to finish whole, so a server
		// without ranges or a size still gets one complete block.
		assertEquals(0, ranged("/files/norange.apk"));
		new HttpDownload(info("/files/stream.bin", "stream.bin")).onStart();
		assertEquals("finish stream.bin 1 whole", next());
	}

	@Test
	public void redirectGivesTheFileItsName() throws Exception
	{
		// Called only to set sourcePath to the redirect target; its DownloadInfo is thrown away.
		info("/files/Real Name.apk", null);
		DownloadInfo info = new DownloadInfo("app", "app.apk", server.url("/go/app"), null, dir.getRoot().getPath());
		new HttpDownload(info).onStart();
		assertEquals("finish Real Name.apk 1 whole", next());
		// The file takes the name from the redirect, and nothing is written under the requested
		// app.apk.
		assertFalse(new File(dir.getRoot(), "app.apk").exists());
		// the redirect's name, with no extension, is taken by a folder
		new File(dir.getRoot(), "readme/x").mkdirs();
		info("/files/readme", null);
		new HttpDownload(new DownloadInfo("app", "doc.txt", server.url("/go/readme"), null, dir.getRoot().getPath())).onStart();
		String event = next();
		// With the redirect's name blocked, the name falls back to file followed by digits.
		assertTrue(event, event.matches("finish file\\d+ 1 whole"));
	}

	@Test
	public void stoppedTaskResumesFromItsCfg() throws Exception
	{
		DownloadInfo info = info("/files/slow.apk", "slow.apk");
		HttpDownload task = new HttpDownload(info);
		task.onStart();
		// Stops after at least 200000 bytes. onError must leave a cfg and mark the info as no
		// longer new, so the next start resumes.
		Views.await(() -> info.currentBytes >= 200000);
		task.onError();
		assertTrue(new File(dir.getRoot(), "slow.apk.cfg").exists());
		assertFalse(info.isNewTask);
		// Only requests after this index belong to the resumed run. None of them may end in " -"
		// or ask for bytes=0-, so no block restarts from zero.
		int before = server.fileLog.size();
		new HttpDownload(info).onStart();
		assertEquals("finish slow.apk 1 whole", next());
		for (String line : server.fileLog.subList(before, server.fileLog.size()))
			assertFalse(line, line.endsWith(" -") || line.contains("bytes=0-"));
	}

	/** The cfg of two.apk in two blocks: block 0 as given, block 1 done. */
	private void twoBlockCfg(String url, int firstState, int firstBytes) throws Exception
	{
		// Block 0 spans bytes 0 to 999999 and block 1 spans 1000000 to 1999999. Block 1 has state
		// 2 and all 1000000 bytes, which the test treats as done.
		FileUtil.writeFile(new File(dir.getRoot(), "two.apk.cfg"), "{\"is1000chiRes\":false,\"isMp2spRes\":false,"
				+ "\"blockNum\":2,\"blockInfo\":[{\"url\":\"" + url + "\",\"blockStart\":0,\"blockEnd\":999999,"
				+ "\"blockState\":" + firstState + ",\"blockCurrentBytes\":" + firstBytes + "},{\"url\":\"" + url
				+ "\",\"blockStart\":1000000,\"blockEnd\":1999999,\"blockState\":2,\"blockCurrentBytes\":1000000}]}");
	}

	@Test
	public void resumedTaskFinishesOnlyWhenEveryBlockIsDone() throws Exception
	{
		DownloadInfo info = info("/files/two.apk", "two.apk");
		// The data file holds the real second half and zeros in the first, so only a fetch of
		// block 0 can make it whole.
		byte[] data = new byte[2000000];
		for (int i = 1000000; i < data.length; i++)
			data[i] = StandInServer.content("/files/two.apk", i);
		Files.write(new File(dir.getRoot(), "two.apk").toPath(), data);
		twoBlockCfg(info.url, 0, 0);
		info.isNewTask = false;
		info.totalBytes = 2000000;
		new HttpDownload(info).onStart();
		assertEquals("finish two.apk 1 whole", next());
		// A single request, for block 0's range only, shows the done block 1 was trusted.
		assertEquals("[/files/two.apk bytes=0-999999]", server.fileLog.toString());

		// every block says it is done but the file is short: the task starts again, once
		Files.write(new File(dir.getRoot(), "two.apk").toPath(), new byte[1500000]);
		twoBlockCfg(info.url, 2, 1000000);
		info.isNewTask = false;
		server.fileLog.clear();
		new HttpDownload(info).onStart();
		assertEquals("finish two.apk 1 whole", next());
		// The restart shows up as exactly two requests, both ranged, and nothing more.
		assertEquals(2, ranged("/files/two.apk"));
		assertEquals(2, server.fileLog.size());
	}

	@Test
	public void missingCfgOrDataFileStartsFromZero() throws Exception
	{
		DownloadInfo info = info("/files/two.apk", "two.apk");
		// No cfg exists although isNewTask is false and currentBytes is 5000, so the task must
		// start from zero and still finish whole.
		info.isNewTask = false;
		info.totalBytes = 2000000;
		info.currentBytes = 5000;
		new HttpDownload(info).onStart();
		assertEquals("finish two.apk 1 whole", next());

		// A 10-byte data file with no cfg also restarts the full download.
		Files.write(new File(dir.getRoot(), "small.apk").toPath(), new byte[10]);
		info = info("/files/small.apk", "small.apk");
		info.isNewTask = false;
		info.totalBytes = 300000;
		new HttpDownload(info).onStart();
		assertEquals("finish small.apk 1 whole", next());
	}

	@Test
	public void existingFileGetsUniqueName() throws Exception
	{
		// A one-byte small.apk already exists, so the download is saved as small(1).apk and the
		// old file keeps its length of 1.
		Files.write(new File(dir.getRoot(), "small.apk").toPath(), new byte[] { 1 });
		new HttpDownload(info("/files/small.apk", "small.apk")).onStart();
		assertEquals("finish small(1).apk 1 whole", next());
		assertEquals(1, new File(dir.getRoot(), "small.apk").length());
	}

	@Test
	public void unreachableServerReportsErrorZero() throws Exception
	{
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the connection fails and error code 0 is reported.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		new HttpDownload(new DownloadInfo("app", "x.apk", "http://127.0.0.1:" + port + "/x.apk", null,
				dir.getRoot().getPath())).onStart();
		assertEquals("error 0", next());
	}

	@Test
	public void qdaFileIsLoaded() throws Exception
	{
		// For a .qda file the finish event comes first, then onQdaLoaded with the full path and
		// the info's image URL.
		new HttpDownload(info("/files/level.qda", "level.qda")).onStart();
		assertEquals("finish level.qda 1 whole", next());
		assertEquals("qda " + dir.getRoot().getPath() + "/level.qda http://img.example/a.png", next());
	}

	@Test
	public void p2spSourceIsUsedOnce() throws Exception
	{
		// sourcePath is the mirror path: the finished file must match /mirror/movie.mp4 although
		// the task starts at /files/movie.mp4, and info.url ends as the mirror URL after a single
		// fasturl request.
		DownloadInfo info = info("/mirror/movie.mp4", "movie.mp4");
		info.url = server.url("/files/movie.mp4");
		new HttpDownload(info).onStart();
		assertEquals("finish movie.mp4 1 whole", next());
		assertEquals(1, server.p2spLog.stream().filter(l -> l.startsWith("fasturl")).count());
		assertEquals(server.url("/mirror/movie.mp4"), info.url);
	}

	@Test
	public void logReachesLogcatAndDatedFile() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The next write then creates the file under this test's mounted storage.
		LogUtil.logFile = null; // made under an earlier test's storage
		LogUtil.debug("T", "hello debug");
		LogUtil.error("T", "hello error");
		assertTrue(ShadowLog.getLogsForTag("T").stream().anyMatch(l -> l.msg.equals("hello debug")));
		assertTrue(ShadowLog.getLogsForTag("T").stream().anyMatch(l -> l.msg.equals("hello error")));
		// The expected file is named with today's date in EngineConstants.LOG_FILE_DATE_FORMAT,
		// under LOG_DIR.
		File file = new File(Environment.getExternalStorageDirectory() + EngineConstants.LOG_DIR + "log-"
				+ EngineConstants.LOG_FILE_DATE_FORMAT.format(new java.util.Date()) + ".txt");
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text, text.contains("debug\tT\tthread Id: ") && text.contains("hello debug"));
		assertTrue(text, text.contains("error\tT\tthread Id: ") && text.contains("hello error"));
	}

	@Test
	public void downloadInfoEndsDestinationAndMergesExtend() throws Exception
	{
		// The destination gains a trailing slash only when it lacks one.
		assertEquals("/sdcard/dl/", new DownloadInfo("a", "b", "u", null, "/sdcard/dl").destination);
		assertEquals("/sdcard/dl/", new DownloadInfo("a", "b", "u", null, "/sdcard/dl/").destination);
		DownloadInfo info = new DownloadInfo();
		// updateExtend merges each key into the extendAttr JSON text, and a clone carries the same
		// text.
		assertTrue(info.updateExtend("a", 1));
		assertTrue(info.updateExtend("b", "x"));
		JSONObject extend = new JSONObject(info.extendAttr);
		assertEquals(1, extend.getInt("a"));
		assertEquals("x", extend.getString("b"));
		assertEquals(info.extendAttr, ((DownloadInfo) info.clone()).extendAttr);
	}
}
