/*
 * Downloads one file over HTTP by splitting it into byte ranges, each fetched by its own thread
 * that writes in place through one shared FileBlockWriter. Each thread records progress as a
 * {start, end, state, downloaded} array in the inherited blocks list, which it hands to
 * writeBlockInfo after changes. onStart rebuilds the block list from the saved config or from the
 * known size, opens the writer and starts one thread per block; with no size known it starts one
 * thread that asks with no Range header and hands itself to HttpHelper.execute as the
 * DownloadCallback, whose onFileSize splits the file. When a server ignores ranges, a P2SP address
 * is found, or the finished file is short, one thread wins claimBlock, which stops the others and
 * leaves a single whole-file block; the last two cases call onStart again, and startCount lets an
 * earlier onStart notice that. onError stops every thread, each saving its block, and closes the
 * writer.
 */
package com.AlsaLia.net.engine.download.httpDownload;

import android.text.TextUtils;

import com.AlsaLia.net.engine.DownloadCallback;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.FileUtil.FileBlockWriter;
import com.AlsaLia.net.engine.HttpHelper;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDownload extends DownloadTask {

	/**
	 * Threads of the current start, kept in block order: position i runs block i, which claimBlock
	 * relies on when it skips the winner's index. onStart clears the list, and a sizing thread
	 * appends threads for blocks 1 onward.
	 */
	ArrayList<BlockDownloadThread> blockThreads;

	String logTag = null;

	/**
	 * Index of the thread that won claimBlock; -1 means none has. onStart resets it through
	 * claimBlock(-1), so each start allows one new claim.
	 */
	private int winnerIndex = -1;

	/**
	 * Counts the starts, so a start's block loop ends once a restart inside it has begun anew.
	 */
	private volatile int startCount = 0;

	// A negative index resets the claim; otherwise only the first caller wins,
	// stops the other block threads and falls back to one single block.
	private synchronized boolean claimBlock(int index) {
		if (index < 0) {
			winnerIndex = index;
			return true;
		} else if (this.winnerIndex < 0) {
			winnerIndex = index;

			// The other threads are stopped before blocks is cleared, so each one's stopBlock
			// still finds its own index in the list when it saves its block.
			int size = this.blockThreads.size();
			for (int i = 0; i < size; i++) {
				if (i != index) {
					BlockDownloadThread blockThread = this.blockThreads
							.get(i);
					blockThread.stopBlock();
				}

			}
			if (this.blocks != null) {
				this.blocks.clear();
			} else {
				this.blocks = new ArrayList<long[]>();
			}
			// The single block covers the whole file with state 1; run turns state 1 back to 0 if
			// the body ends before the block is full.
			this.blocks.add(new long[] { 0, downloadInfo.totalBytes - 1, 1, 0 });
			return true;
		}

		return false;
	}

	/**
	 * Paths are built by plain concatenation, so destination must already end with a separator;
	 * the config sits beside the data file with ".cfg" appended. Blocks start empty until
	 * prepareBlocks or onFileSize fills them.
	 */
	public HttpDownload(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		logTag = "[" + downloadInfo.fileName + "]";
		blocks = new ArrayList<long[]>();

		downloadFile = new File(downloadInfo.destination + downloadInfo.fileName);
		cfgFile = new File(downloadInfo.destination + downloadInfo.fileName
				+ ".cfg");

	}

	/**
	 * Rebuilds blocks for onStart: a new task gets a name that does not clash with an existing
	 * file, a resumed task reloads its saved blocks, and a known size with no blocks is then split
	 * afresh. Any exception is only logged, leaving blocks as far as it got.
	 */
	private void prepareBlocks() {
		try {
			if (this.blocks != null)
				this.blocks.clear();
			else
				this.blocks = new ArrayList<long[]>();
			if (downloadInfo.isNewTask) {
				if (downloadFile.exists()) {
					LogUtil.debug(EngineConstants.LOG_TAG, "modifyFileName:"
							+ downloadInfo.fileName);
					// FileUtil.uniqueName supplies a name for destination, and both File fields
					// are rebuilt so the data and config follow the new name.
					downloadInfo.fileName = FileUtil.uniqueName(
							downloadInfo.destination, downloadInfo.fileName);
					// create the file instance
					downloadFile = new File(downloadInfo.destination
							+ downloadInfo.fileName);
					cfgFile = new File(downloadInfo.destination
							+ downloadInfo.fileName
							+ ".cfg");
				}
			} else {
				// Resuming needs both the data file and a readable config; if either is missing,
				// resetTask turns this into a new task with empty blocks and zeroed progress.
				if (downloadFile.exists()) {
					if (!loadBlockConfig()) {
						LogUtil.error(EngineConstants.LOG_TAG,
								"the cfg file is not exist,download as new task.");
						resetTask();
					}
				} else {
					LogUtil.error(EngineConstants.LOG_TAG,
							"the data file is not exist,download as new task.");
					resetTask();
				}
			}

			// Splitting here assumes the server accepts ranges. With totalBytes 0 the list stays
			// empty, and onStart then starts a single thread that learns the size first.
			if (blocks.size() == 0 && downloadInfo.totalBytes > 0) {

				calculateBlockNum(downloadInfo.totalBytes,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LOG_TAG, "unExcept splitBlock error:"
					+ e.toString());
		}

	}

	/**
	 * Only the in-memory state is reset; the existing data file is left in place.
	 */
	private void resetTask() {
		blocks.clear();
		downloadInfo.isNewTask = true;
		downloadInfo.percentage = 0;
		downloadInfo.currentBytes = 0;
	}

	/**
	 * Reads the config as JSON with blockNum, is1000chiRes, isMp2spRes and a blockInfo array whose
	 * entries hold url, blockStart, blockEnd, blockState and blockCurrentBytes. It returns false
	 * when the file is missing, blockNum is 0 or less, a key is absent or the array has fewer than
	 * blockNum entries; blocks may then hold a partial list, which resetTask clears.
	 */
	private boolean loadBlockConfig() {
		boolean res = true;
		if (cfgFile.exists()) {
			try {
				JSONObject jsonObj = new JSONObject(FileUtil.readFile(cfgFile));
				int blockNum = jsonObj.getInt("blockNum");
				if (blockNum <= 0) {
					throw new Exception("analyseCFG blockNum<=0");
				}
				is1000chiRes = jsonObj.getBoolean("is1000chiRes");
				isMp2spRes = jsonObj.getBoolean("isMp2spRes");
				urls = new String[blockNum];
				JSONArray jsonArray = jsonObj.getJSONArray("blockInfo");
				if (this.blocks != null)
					blocks.clear();
				else
					blocks = new ArrayList<long[]>();
				for (int i = 0; i < blockNum; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					urls[i] = object.getString("url");
					blocks.add(new long[] { object.getLong("blockStart"),
							object.getLong("blockEnd"),
							object.getLong("blockState"),
							object.getLong("blockCurrentBytes") });
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LOG_TAG, "analyseCFG error:"
						+ e.toString());
				res = false;
			}
		} else {
			res = false;
		}
		return res;

	}

	/**
	 * Replaces blocks with a fresh split and returns the block count. Without range support it is
	 * one block and the result is 1; otherwise up to 1 MiB gives 1 block, over 5 MiB gives 3, and
	 * anything in between gives 2.
	 */
	public int calculateBlockNum(long totalBytes,boolean isRangeSupport) {
		LogUtil.debug(EngineConstants.LOG_TAG,
				"calculateBlockNum totalSize:" + totalBytes);
		
		if (this.blocks != null)
			this.blocks.clear();
		else
			this.blocks = new ArrayList<long[]>();
		int num = 1;
		if(!isRangeSupport){
			this.blocks.add(new long[] { 0, totalBytes - 1, 0, 0 });
		}else{
		if (totalBytes <= 1024 * 1024) {
			num = 1;
		} else if (totalBytes > 5 * 1024 * 1024) {
			num = 3;
		} else {
			num = 2;
		}

		if (num > 1) {
			// Every block but the last gets totalBytes / num bytes and the last takes the
			// remainder: 6,000,001 bytes in 3 gives [0, 1999999], [2000000, 3999999] and [4000000,
			// 6000000], the last holding 2,000,001 bytes.
			long blockSize = totalBytes / num;
			for (int i = 0; i < num - 1; i++) {
				// block ends are inclusive
				this.blocks.add(new long[] { blockSize * i,
						blockSize * (i + 1) - 1, 0, 0 });
			}
			this.blocks.add(new long[] { blockSize * (num - 1), totalBytes - 1,
					0, 0 });
		} else {
			this.blocks.add(new long[] { 0, totalBytes - 1, 0, 0 });
		}
		LogUtil.debug(EngineConstants.LOG_TAG,
				"After calculateBlockNum, the block number is:" + num);
		}
		return num;
	}

	/**
	 * Runs for the first start, a resume, and from inside block threads that restart the task. The
	 * order matters: reset the claim, rebuild blocks, settle the timing fields, replace the
	 * writer, then start threads over the new list.
	 */
	@Override
	public void onStart() {
		try {
			LogUtil.debug(EngineConstants.LOG_TAG, "start downLoadFile :"
					+ downloadInfo.fileName + " url:" + downloadInfo.url);
			int blockCount = 0;
			int start = ++startCount;
			claimBlock(-1);
			prepareBlocks();
			if (downloadInfo.isNewTask) {
				downloadInfo.stopTime = 0;
				downloadInfo.startTime = System.currentTimeMillis();
				downloadInfo.isNewTask = false;
			} else {
				// A resume adds the time spent stopped to stopMillis: stopped at stopTime and
				// restarted 4,000 ms later adds 4,000. A clock that went backwards adds nothing,
				// and stopTime is cleared so the gap is counted once.
				if (downloadInfo.stopTime != 0) {
					long nowMillis = System.currentTimeMillis();
					if (nowMillis > downloadInfo.stopTime) {
						downloadInfo.stopMillis += (nowMillis - downloadInfo.stopTime);
					}
					downloadInfo.stopTime = 0;
					LogUtil.debug(EngineConstants.LOG_TAG,
							"downloadInfo.mStopmillis:" + downloadInfo.stopMillis);
				}
			}
			if (blockThreads != null)
				blockThreads.clear();
			else
				blockThreads = new ArrayList<BlockDownloadThread>();
			// The writer from an earlier start is closed before a new one is opened on the same
			// path; every thread of this start shares the new one.
			if (fileHelper != null)
				fileHelper.close();
			try {
				fileHelper = new FileBlockWriter(downloadFile.getAbsolutePath(),
						0);
			} catch (Exception e) {
				e.printStackTrace();
				// A name the writer cannot open is replaced by "file" plus the current millis,
				// keeping the part from the last dot, if any.
				String newFileName = "file"
						+ System.currentTimeMillis()
						+ downloadInfo.fileName.substring(
								downloadInfo.fileName.contains(".") ? downloadInfo.fileName.lastIndexOf(".")
										: downloadInfo.fileName.length(),
								downloadInfo.fileName.length());
				LogUtil.error(EngineConstants.LOG_TAG,
						"the file name is illegal,modify it:"
								+ downloadInfo.fileName + " to:" + newFileName);
				// For example "report.tar.gz" keeps only ".gz", and a name with no dot gets no
				// suffix; both File fields follow the new name before the second open, whose
				// failure reaches the outer catch.
				downloadInfo.fileName = newFileName;
				// create the file instance
				downloadFile = new File(downloadInfo.destination
						+ downloadInfo.fileName);
				cfgFile = new File(downloadInfo.destination
						+ downloadInfo.fileName
						+ ".cfg");
				fileHelper = new FileBlockWriter(downloadFile.getAbsolutePath(),
						0);
			}

			blockCount = blocks.size();
			// No blocks means the size is unknown: one thread asks with no Range header, so its
			// onFileSize can split the file and it can start the other blocks itself.
			if (blockCount == 0) {
				BlockDownloadThread blockDownloadThread = new BlockDownloadThread(
						fileHelper, 0, downloadInfo.url, true);
				blockThreads.add(blockDownloadThread);
				blockDownloadThread.start();

			} else if (blockCount == 1) {
				BlockDownloadThread blockDownloadThread = new BlockDownloadThread(
						fileHelper, 0, downloadInfo.url, false);
				blockThreads.add(blockDownloadThread);
				blockDownloadThread.start();
			} else {
				for (int i = 0; i < blockCount; i++) {

					BlockDownloadThread blockDownloadThread = new BlockDownloadThread(
							fileHelper, i, downloadInfo.url, false);
					// The new block's set-up restarted the task, which started its own threads.
					if (start != startCount)
						break;
					blockThreads.add(blockDownloadThread);
					blockDownloadThread.start();
					long[] blockInfo = blocks.get(i);
					LogUtil.debug(EngineConstants.LOG_TAG,
							"start download block index:" + i + "start"
									+ blockInfo[0] + "end:" + blockInfo[1]
									+ "satte:" + blockInfo[2] + "download:"
									+ blockInfo[3]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LOG_TAG,
					"unExcept downLoadFile error:" + e.toString());
		}
	}

	@Override
	public void onError() {
		try {
			LogUtil.debug(EngineConstants.LOG_TAG, "Stop task:"
					+ downloadInfo.name + ",id:" + downloadInfo.createTime);
			finished = true;

			// An existing stopTime is kept, so repeated stops count the gap from the first one.
			if (downloadInfo.stopTime == 0) {
				downloadInfo.stopTime = System.currentTimeMillis();
			}

			try {
				if (fileHelper != null) {
					fileHelper.close();
					fileHelper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (blockThreads != null && blockThreads.size() > 0) {
				int blockCount = blockThreads.size();
				for (int i = 0; i < blockCount; i++) {
					BlockDownloadThread blockDownloadThread = blockThreads
							.get(i);
					blockDownloadThread.stopBlock();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LOG_TAG,
					"unExcept error when stopTask e:" + e.toString());
		}
	}

	// Downloads one block; a block is {start, end, state, downloaded bytes},
	// state 2 meaning the block is finished.
	public class BlockDownloadThread extends Thread implements
			DownloadCallback {
		/**
		 * Index into blocks; a thread that wins the claim after a server ignores its range
		 * switches it to 0.
		 */
		private int blockIndex;
		/**
		 * The same array object that blocks holds, so progress written here is seen by
		 * isAllBlocksDone and getDownloadedBytes; blocks.set calls write back the same reference.
		 */
		private long[] blockInfo = null;
		private FileBlockWriter fileWriter = null;
		/**
		 * Once true it stays true; it ends the read loop, skips work in run and makes stopBlock do
		 * nothing.
		 */
		private boolean stopped = false;
		private String url = null;
		/**
		 * True for a thread that asks without a Range header; run also sets it when blockInfo is
		 * missing.
		 */
		private boolean useFallback;

		/**
		 * A sizing thread skips initBlockInfo, since blocks may still be empty when it is built.
		 */
		public BlockDownloadThread(FileBlockWriter fileWriter, int blockIndex,
				String url, boolean useFallback) {
			this.blockIndex = blockIndex;
			this.url = url;
			this.useFallback = useFallback;
			this.fileWriter = fileWriter;
			if (!useFallback) {
				try {
					initBlockInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Binds this thread to its block and handles a block that is already done: it is set to
		 * state 2 with a full count, and if every block is then done the file length decides
		 * between finishing and a full restart. A done block's thread ends stopped, so run does
		 * nothing.
		 */
		private void initBlockInfo() {
			blockInfo = blocks.get(blockIndex);
			
			// A block is done when its count reaches its length or its state is 2; block [2000000,
			// 3999999] has length 2,000,000, so a count of 2,000,000 or more qualifies.
			if ((blockInfo[3] >= blockInfo[1] - blockInfo[0] + 1)
					|| blockInfo[2] == 2) {

				LogUtil.debug(EngineConstants.LOG_TAG,
						"initBlockInfo blockIndex:" + blockIndex + " is finished");
				if (blockInfo[3] != blockInfo[1] - blockInfo[0] + 1
						|| blockInfo[2] != 2) {
					blockInfo[2] = 2;
					blockInfo[3] = blockInfo[1] - blockInfo[0] + 1;
					blocks.set(blockIndex, blockInfo);

				}
				// Blocks are written in place, so a full length alone does not make the file whole.
				if (isAllBlocksDone()) {
					if (downloadFile.length() < downloadInfo.totalBytes) {
						LogUtil.error(EngineConstants.LOG_TAG,
								"initBlockInfo,length is lower than TotalBytes,fileName:"
										+ downloadInfo.fileName);
						// Only the claim winner restarts: it deletes the file, leaves one
						// whole-file block, saves it and calls onStart; a loser just stops.
						if (!claimBlock(blockIndex)) {
							stopBlock();
						} else {
							FileUtil.deleteFile(downloadFile.getAbsolutePath());
							blocks.clear();
							blocks.add(new long[] { 0,
									downloadInfo.totalBytes - 1, 0, 0 });
							writeBlockInfo();
							stopped = true;
							onStart();
						}

					} else {
						LogUtil.debug(EngineConstants.LOG_TAG,
								"initBlockInfo downloadFinish fileName："
										+ downloadInfo.fileName + " blockIndex:"
										+ blockIndex);
						downloadFinish(downloadInfo);
					}

				}

				// Marks a finished block's thread stopped and saves its block; after the restart
				// branch stopped is already true, so nothing more is written.
				stopBlock();
			}
		}

		
		/**
		 * Stops this thread once; later calls do nothing. It writes blockInfo back into blocks and
		 * calls writeBlockInfo so a resume starts from the saved count; a sizing thread with no
		 * block saves nothing. Errors are logged, not thrown, since onError and claimBlock call it
		 * for every thread.
		 */
		public void stopBlock() {
			try {
				if (!stopped) {
					stopped = true;
					if (blockInfo != null) {
						blocks.set(blockIndex, blockInfo);
						writeBlockInfo();
						LogUtil.debug(EngineConstants.LOG_TAG,
								"stopDownload index:" + blockIndex
										+ " block start:" + blockInfo[0]
										+ ",end:" + blockInfo[1] + ",download:"
										+ blockInfo[3] + ",current:"
										+ downloadInfo.currentBytes);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LOG_TAG,
						"unExcept stopDownload error:" + e.toString());
			}

		}

		@Override
		public void onFileSize(long fileSize, boolean acceptRange) {
			if (EngineConstants.P2SP_ENABLED
					&& !isMp2spRes
					&& !EngineUtil.isInFilter(downloadInfo.url)) {

				LogUtil.debug(EngineConstants.LOG_TAG,
						"target url is not in Filter,prepare to request p2sp url.");
				try {
					urls = EngineUtil.getFastUrls(downloadInfo.url, 5000);
					LogUtil.debug(EngineConstants.LOG_TAG,
							"p2sp getFastUrl:" + urls[0]);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LOG_TAG,
							"getFastUrl error:" + e.toString());
				}

				// Switching needs at least two addresses with a non-empty first one; setting
				// isMp2spRes keeps it from happening again in the restarted task.
				if (!isMp2spRes && urls != null && urls.length >= 2
						&& !TextUtils.isEmpty(urls[0])) {
					LogUtil.debug(EngineConstants.LOG_TAG,
							"use  p2sp address to download all tasks");
					if (!claimBlock(blockIndex)) {
						stopBlock();
					} else {
						try {
							LogUtil.debug(EngineConstants.LOG_TAG,
									"begin to redownload, use  p2sp url:"
											+ downloadInfo.url);
							// The winner makes the task new with size 0, so the next onStart finds
							// no blocks and starts a sizing thread on the new address; the old
							// data and config are deleted first.
							isMp2spRes = true;
							downloadInfo.url = urls[0];
							downloadInfo.isNewTask = true;
							downloadInfo.totalBytes = 0;
							blocks.clear();
							stopBlock();
							downloadFile.delete();
							cfgFile.delete();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.debug(EngineConstants.LOG_TAG,
									"unExcept error when FileSizeCallback e:"
											+ e.toString());
						}

						onStart();
					}

					// Both the winner and a loser are stopped by now, so run reads nothing from
					// this response and the split below is skipped.
					return;
				}

			}

			// The split replaces blocks, and initBlockInfo then takes this thread's block from the
			// new list before it is saved.
			if (fileSize > 0) {
				downloadInfo.totalBytes = fileSize;
				calculateBlockNum(fileSize,acceptRange);
				initBlockInfo();

				if (blockInfo != null) {
					blocks.set(blockIndex, blockInfo);
					writeBlockInfo();
				}

			} else {
				// An unknown size: the thread reads the whole body as one block, whose end is set
				// once the body has ended.
				blockInfo = new long[] { 0, Long.MAX_VALUE - 1, 0, 0 };
				blocks.add(blockInfo);
			}
		}

		@Override
		public void onRedirect(String redirectUrl) {
			// Only downloadInfo changes: this thread's own url field keeps the address it was
			// built with, while threads created afterwards use the new one.
			downloadInfo.url = redirectUrl;
			downloadInfo.redirectFileName = EngineUtil
					.getRedirectFileName(redirectUrl);
			LogUtil.error(EngineConstants.LOG_TAG, "fileName:"
					+ downloadInfo.fileName + " get redirectUrl:" + redirectUrl
					+ ",prepare to set the redirectFileName");

		}

		/**
		 * Fetches the block, writes it in place, then reports an error, finishes the task,
		 * restarts it or saves progress. Errors while not stopped go to downloadError with 0 for
		 * socket failures and a missing stream, 1 for other I/O and -1 for anything else, and
		 * return before progress is saved.
		 */
		public void run() {

			InputStream is = null;
			DefaultHttpClient httpClient = null;
			HttpEntity entity = null;

			download_block: {
				if (!stopped) {
					try {
						LogUtil.debug(EngineConstants.LOG_TAG,
								"start downLoadblock :" + blockIndex
										+ " mFileName:"
										+ downloadInfo.fileName);
						httpClient = new DefaultHttpClient();
						HttpGet request = null;
						try {
							// Spaces are escaped first; if the request still cannot be built, the
							// URL is rebuilt from scheme, host, port and path only, with the path
							// URL-encoded and its slashes kept.
							request = new HttpGet(url.replace(" ", "%20"));
						} catch (Exception e) {
							URL netUrl = new URL(url);
							String scheme = netUrl.getProtocol();
							String host = netUrl.getHost();
							int port = netUrl.getPort();
							String path = netUrl.getPath();
							path = URLEncoder.encode(path).replace("%2F", "/");

							String requestUrl =
							scheme + "://" + host +
							((port == -1) ? "" : (":" + port)) + path;
							request = new HttpGet(requestUrl);
							e.printStackTrace();
							LogUtil.error(EngineConstants.LOG_TAG,
									"BlockDownloadThread HttpGet url is　illegal ,modify the url to"
											+ url + ",e:" + e.toString());
						}

						// Resuming starts at the block's start plus what it already has; a missing
						// blockInfo throws here and turns the thread into a no-range request.
						long startPosition = 0;
						if (!useFallback) {
							try {
								startPosition = blockInfo[0]
										+ blockInfo[3];
							} catch (Exception e) {
								e.printStackTrace();
								useFallback = true;
								LogUtil.error(
										EngineConstants.LOG_TAG,
										"Error,When set range in block downloading process ,may be blockInfo is null:"
												+ e.toString());
							}

						}

						if (useFallback) {
							entity = HttpHelper.execute(httpClient, request,
									this);
							is = HttpHelper.getStream(entity);
						} else {
							// The range end is inclusive: block {2000000, 3999999, 0, 500000} asks
							// for bytes=2500000-3999999, which is 1,500,000 bytes, so a larger
							// content length means the range was ignored.
							request.setHeader("RANGE", "bytes="
									+ startPosition + "-"
									+ blockInfo[1]);
							entity = HttpHelper.execute(httpClient, request,
									null);
							is = HttpHelper.getStream(entity);
						}

						// A body longer than the requested range means the Range header was
						// ignored and the whole file is coming from byte 0. This thread then tries
						// to become the only block; a thread that loses the claim just stops. A
						// sizing thread asked for no range and keeps reading the whole body.
						if (!stopped && !useFallback && entity != null
								&& entity.getContentLength() > blockInfo[1]
										- startPosition + 1) {
							LogUtil.error(
									EngineConstants.LOG_TAG,
									"the server not support breakpoint,fileName:"
											+ downloadInfo.fileName
											+ " currentByte:"
											+ downloadInfo.currentBytes
											+ " download size:"
											+ blockInfo[3] + "contentLength:"
											+ entity.getContentLength());
							// The loop below starts no threads for the other blocks, since this
							// thread now covers the whole file.
							useFallback = false;
							blockInfo[0] = 0;
							blockInfo[3] = 0;
							blockInfo[1] = downloadInfo.totalBytes - 1;
							if (!claimBlock(blockIndex)) {
								stopBlock();
								httpClient.getConnectionManager().shutdown();
								break download_block;
							} else {
								// The winner is now the only block, so it moves to index 0 and
								// takes the array claimBlock added, writing the response from byte
								// 0.
								blockIndex = 0;
								blockInfo = blocks.get(blockIndex);
							}
						}
						if (!stopped && is != null) {
							LogUtil.debug(EngineConstants.LOG_TAG,
									"begin download blockIndex:" + blockIndex
											+ "fileName:"
											+ downloadInfo.fileName
											+ " currentByte:"
											+ downloadInfo.currentBytes
											+ " block start:"
											+ blockInfo[0] + ",end:"
											+ blockInfo[1] + ",download:"
											+ blockInfo[3]);
							try {
								// After onFileSize has split the file, the sizing thread starts
								// threads for blocks 1 onward and keeps block 0 itself; all of
								// them share this thread's writer.
								if (useFallback && blocks.size() > 1) {
									int size = blocks.size();
									for (int i = 1; i < size; i++) {

										BlockDownloadThread blockDownloadThread = new BlockDownloadThread(
												fileWriter, i,
												downloadInfo.url, false);
										blockThreads
												.add(blockDownloadThread);
										blockDownloadThread.start();
									}
								}
								byte[] buffer = new byte[1024 * 5];
								int offset = -1;

								LogUtil.debug(
										EngineConstants.LOG_TAG,
										"begin to start blockIndex:"
												+ blockIndex + "filename:"
												+ downloadInfo.fileName
												+ " download complete blockInfo[3]："
												+ blockInfo[3]);

								// Each read of up to 5,120 bytes is written at the block start
								// plus the bytes so far, so a thread resumed at a saved count
								// continues where it stopped.
								while ((offset = is.read(buffer, 0,
										buffer.length)) > 0 && !stopped) {
									int result = fileWriter.write(buffer,
											0, offset, blockInfo[0]
													+ blockInfo[3]);
									// A result of -1 from the writer becomes an IOException,
									// reported as code 1.
									if (result == -1) {
										LogUtil.error(
												EngineConstants.LOG_TAG,
												logTag
														+ " Failed to write into local file,maybe some issues from storage device.");
										throw new IOException();
									}
									// The threads share the task's counters, so they update them one at a time.
									synchronized (HttpDownload.this) {
										downloadInfo.downloadedInGap += result;
										blockInfo[3] += result;
										long downloaded = getDownloadedBytes();
										// currentBytes only grows while it does not exceed the
										// summed block counts: resumed at 10,000 with blocks
										// summing 8,000 after a 5,120-byte read, it stays at
										// 10,000 until the blocks catch up.
										if (downloadInfo.currentBytes <= downloaded) {
											downloadInfo.currentBytes += result;
										}
									}

									blocks.set(blockIndex, blockInfo);
								}
								// A body of unknown size ends its block, and its length is the size.
								if (!stopped && downloadInfo.totalBytes <= 0) {
									downloadInfo.totalBytes = blockInfo[3];
									blockInfo[1] = blockInfo[3] - 1;
								}
								// A block whose count reached its length is marked done and its
								// count set to the exact length, so any extra bytes counted are
								// cut back.
								if (!stopped
										&& blockInfo[3] >= blockInfo[1]
												- blockInfo[0] + 1) {
									blockInfo[2] = 2;// 如果这个分片块下完了,直接把他设置成2
									blockInfo[3] = blockInfo[1]
											- blockInfo[0] + 1;
								}
								HttpHelper.closeEntity(entity);
							} catch (SocketTimeoutException e) {
								LogUtil.error(
										EngineConstants.LOG_TAG,
										logTag
												+ "SocketTimeoutException in HttpDownlod process,"
												+ e.toString());
								if (!stopped) {
									downloadError(downloadInfo, 0);
									return;
								} else {
									e.printStackTrace();
								}

							} catch (SocketException e) {
								LogUtil.error(EngineConstants.LOG_TAG,
										logTag
												+ "SocketException in HttpDownlod process,"
												+ e.toString());
								if (!stopped) {
									downloadError(downloadInfo, 0);
									return;
								} else {
									e.printStackTrace();
								}
							} catch (IOException e) {
								LogUtil.error(EngineConstants.LOG_TAG,
										logTag
												+ "IOException in HttpDownlod process,"
												+ e.toString());
								if (!stopped) {
									downloadError(downloadInfo, 1);
									return;
								} else {
									e.printStackTrace();
								}
							} catch (Exception e) {
								LogUtil.error(EngineConstants.LOG_TAG,
										logTag
												+ "Exception in HttpDownlod process,"
												+ e.toString());
								if (!stopped) {
									downloadError(downloadInfo, -1);
									return;
								} else {
									e.printStackTrace();
								}
							} finally {
								// The finally also runs on the error returns, so the stream and
								// the client are closed on those paths too.
								if (is != null) {
									try {
										is.close();
									} catch (Exception e) {
										LogUtil.error(
												EngineConstants.LOG_TAG,
												logTag
														+ "Exception in Closing inputstream from server,"
														+ e.toString());
										e.printStackTrace();
									} finally {
										is = null;
									}
								}
								if (httpClient != null) {
									try {
										httpClient.getConnectionManager().shutdown();
									} catch (Exception e) {
										LogUtil.error(EngineConstants.LOG_TAG,
												"Exception when close httpClient,e:"
														+ e.toString());
										e.printStackTrace();
									} finally {
										httpClient = null;
									}
								}

							}

						} else {
							// With no stream the client is shut down here, since the finally above
							// covers only the read path.
							httpClient.getConnectionManager().shutdown();
							LogUtil.error(
									EngineConstants.LOG_TAG,
									logTag
											+ "HttpDownload failed!can't get the inputStream from the Server:"
											+ downloadInfo.url);
							if (!stopped) {
								downloadError(downloadInfo, 0);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.error(EngineConstants.LOG_TAG,
								"unExcept BlockDownload error:" + e.toString());
						if (!stopped) {
							downloadError(downloadInfo, -1);
							return;
						}
					}

				}
			}
			try {
				// Skipped when stopped, which covers a thread that lost a claim, restarted the
				// task or was stopped by another.
				if (!stopped) {
					if (blockInfo != null) {

						// State 1 marks the single block a claim created; a body that ended before
						// the block filled leaves it at 0, so it reads as unfinished like any
						// other.
						if (blockInfo[2] == 1) {
							blockInfo[2] = 0;
						}
						LogUtil.debug(EngineConstants.LOG_TAG,
								"after downLoadblock :" + blockIndex
										+ " mFileName:" + downloadInfo.fileName
										+ " blockInfo[3]:" + blockInfo[3]);

						blocks.set(blockIndex, blockInfo);
					}

					// Whichever thread ends its loop checks the whole file once every block is
					// done; blocks written in place give the file its full length early.
					if (isAllBlocksDone()) {

						LogUtil.debug(EngineConstants.LOG_TAG, logTag
								+ " Finish to download File,path:"
								+ downloadFile.getAbsolutePath());
						// The check uses >=, so a file longer than totalBytes also finishes; the
						// return skips the save below.
						if (downloadFile.length() >= downloadInfo.totalBytes) {
							LogUtil.debug(EngineConstants.LOG_TAG,
									"downloadFinish fileName："
											+ downloadInfo.fileName
											+ " blockIndex:" + blockIndex);
							downloadFinish(downloadInfo);
							return;

						} else {
							LogUtil.error(EngineConstants.LOG_TAG,
									"download complete,length is lower than TotalBytes,fileName:"
											+ downloadInfo.fileName
											+ " length:"
											+ downloadFile.length()
											+ " mTotalBytes:"
											+ downloadInfo.totalBytes);
							// As in initBlockInfo, only the claim winner deletes the file and
							// restarts with one whole-file block.
							if (!claimBlock(blockIndex)) {

								stopBlock();

							} else {
								FileUtil.deleteFile(downloadFile
										.getAbsolutePath());
								blocks.clear();
								blocks.add(new long[] { 0,
										downloadInfo.totalBytes - 1, 0, 0 });
								writeBlockInfo();
								stopped = true;
								onStart();
							}

						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LOG_TAG,
						"after block download check is complete error:"
								+ e.toString());
			}

			// Saves this block's count so a resume continues from it; a stopped thread has already
			// saved in stopBlock.
			try {
				if (!stopped && blockInfo != null) {
					blocks.set(blockIndex, blockInfo);
					writeBlockInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LOG_TAG,
						"unExcept stopDownload error:" + e.toString());
			}

		}

	}

	/**
	 * Each block must have state 2; a null or empty list counts as done.
	 */
	public boolean isAllBlocksDone() {
		if (this.blocks != null) {
			int size = this.blocks.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					long[] blockInfo = this.blocks.get(i);

					if (blockInfo[2] != 2) {
						return false;
					}

				}
			}
		}

		return true;

	}

	/**
	 * Sums every block's count; run calls it inside the monitor on HttpDownload.this, so the read
	 * loops of other threads cannot change a count mid-sum.
	 */
	public long getDownloadedBytes() {
		long res = 0;
		if (this.blocks != null) {
			int size = this.blocks.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					long[] blockInfo = this.blocks.get(i);
					res += blockInfo[3];
				}
			}
		}

		return res;
	}

}
