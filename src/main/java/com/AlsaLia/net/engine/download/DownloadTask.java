/*
 * Base for one download job; subclasses run the transfer and call back here. downloadFinish and
 * downloadError are the two ends of a task: both are synchronized on the task and share the
 * finished flag, so only the first to run tells DownloadManager the task ended and notifies its
 * listener, and later calls of either return early. writeBlockInfo saves the block layout in
 * blocks as JSON to cfgFile, and a finish deletes that file.
 */
package com.AlsaLia.net.engine.download;

import android.text.TextUtils;

import com.AlsaLia.net.engine.DownloadManager;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadTask
{
	public DownloadInfo downloadInfo;

	public File downloadFile;

	public File cfgFile;

	public FileUtil.FileBlockWriter fileHelper;

	public double rate = 0;

	public boolean isMp2spRes = false;

	public boolean is1000chiRes = false;
	
	/**
	 * Only urls[1] is read here, as the block url when isMp2spRes is set.
	 */
	public String[] urls = null;

	/**
	 * Each entry is serialized by writeBlockInfo as blockStart, blockEnd, blockState and
	 * blockCurrentBytes, taken from indices 0 to 3.
	 */
	public ArrayList<long[]> blocks = null;
	
	/**
	 * Set by whichever of downloadFinish or downloadError runs first and never reset in this
	 * class.
	 */
	public boolean finished = false;

	/**
	 * Empty hook for subclasses.
	 */
	public void onStart()
	{
	}

	public synchronized void downloadFinish(DownloadInfo downloadInfo)
	{
		try
		{
			// Runs before the finished check, so the cfg file is deleted on every call, even a
			// repeated one; a null cfgFile throws here and is only logged.
			FileUtil.deleteFile(cfgFile.getAbsolutePath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.error(EngineConstants.TAG, "downloadFinish delete cfgFile error:" + e.toString());
		}
		try
		{
			if (finished) return;
			finished = true;
			DownloadManager.getInstance().onTaskEnded();
			try
			{
				// 下载完成
				downloadInfo.state = 1;
				downloadInfo.finishTime = System.currentTimeMillis();
				downloadInfo.percentage = 1;
				// Average speed in bytes per second over active time: 5,000,000 bytes with finish
				// minus start of 12,000 ms and stopMillis of 2,000 gives 5,000,000 / 10,000 * 1000
				// = 500,000.
				downloadInfo.averageRate = downloadInfo.currentBytes
						/ (double) (downloadInfo.finishTime - downloadInfo.startTime-downloadInfo.stopMillis)
						* 1000;
				// The redirect name replaces fileName before the listener, the QDA check and the
				// follow-up thread, so all of them see the final name.
				if (downloadInfo.redirectFileName != null)
				{
					downloadInfo.fileName = downloadInfo.redirectFileName;
					// If the redirect name cannot be used, falls back to "file" plus current
					// millis plus the original extension, if any, e.g. "file<millis>.mp4".
					if (!downloadFile.renameTo(new File(downloadInfo.destination + downloadInfo.fileName)))
					{
						// 如果名字错误，修改文件名，重命名文件，更改文件名
						String nameString = "file"
								+ System.currentTimeMillis()
								+ downloadInfo.fileName.substring(downloadInfo.fileName.contains(".")
										? downloadInfo.fileName.lastIndexOf(".") : downloadInfo.fileName.length(),
										downloadInfo.fileName.length());
						LogUtil.error(EngineConstants.TAG, "the redirect name is illegal,modify it:"
								+ downloadInfo.fileName + " to:" + nameString);
						downloadInfo.fileName = nameString;
						downloadFile.renameTo(new File(downloadInfo.destination + downloadInfo.fileName));
					}
				}
				// An exception from renaming or from this listener is caught just below, so the
				// QDA check and follow-up thread still run.
				DownloadManager.getInstance().listener.onDownloadFinish(downloadInfo);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.error(EngineConstants.TAG, "Exception when notifyDownloadFinish to UI,e:" + e.toString());
			}
			if (EngineUtil.isQdaFile(downloadInfo.fileName))
			{
				EngineUtil.QDALoader loader = new EngineUtil.QDALoader(downloadInfo.destination
						+ downloadInfo.fileName, downloadInfo.imageUrl);
				DownloadManager.getInstance().listener.onQdaLoaded(loader.path, loader.imageUrl);
			}

			// Mp2sp and 1000chi resources skip the DownloadThread, which is given this task, the
			// final path, the url and totalBytes.
			if (!isMp2spRes && !is1000chiRes) new DownloadThread(this,downloadInfo.destination + downloadInfo.fileName, downloadInfo.url, downloadInfo.totalBytes).start();
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "Exception when notifyDownloadFinish ,e:" + e.toString());
			e.printStackTrace();
		}
	}

	public synchronized void downloadError(DownloadInfo downloadInfo, int netStateCode)
	{
		try
		{
			if (finished) return;
			finished = true;
			// Subclass code in onError runs before DownloadManager hears that the task ended.
			onError();
			DownloadManager.getInstance().onTaskEnded();
			File file = null;
			// 下载失败
			downloadInfo.state = 2;
			// Maps the cause to a listener code: 0 stays 0; 1 checks the saved file, reporting 1
			// if it is gone, 2 if available space is zero or less, else -1; any other value
			// reports -1. For example, code 1 with the file present and 0 bytes free reports 2.
			switch (netStateCode)
			{
			case 0:
				LogUtil.error(EngineConstants.TAG, "net connection error,notify UI.");
				DownloadManager.getInstance().listener.onDownloadError(downloadInfo, 0);
				break;
			case 1:
				file = new File(downloadInfo.destination + downloadInfo.fileName);
				if (!file.exists())
				{
					LogUtil.error(EngineConstants.TAG, "File has been deleted,notify UI.");
					DownloadManager.getInstance().listener.onDownloadError(downloadInfo, 1);
				}
				else
				{
					long availableSpace = EngineUtil.getAvailableSpace();
					if (availableSpace <= 0)
					{
						LogUtil.error(EngineConstants.TAG, "Disk is full,notify UI.");
						DownloadManager.getInstance().listener.onDownloadError(downloadInfo, 2);
					}
					else
					{
						DownloadManager.getInstance().listener.onDownloadError(downloadInfo, -1);
					}
				}
				break;
			default:
				LogUtil.error(EngineConstants.TAG, "unknowError,notify UI.");
				DownloadManager.getInstance().listener.onDownloadError(downloadInfo, -1);
				break;
			}
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "Exception when notifyDownloadError to UI,e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook, called once from downloadError before the manager is told.
	 */
	public void onError()
	{
	}

	/**
	 * 将分块信息写入配置文件
	 * */
	public synchronized void writeBlockInfo()
	{
		try
		{
			// Nothing is written when blocks is null or empty, so an existing cfgFile is left as
			// it was.
			if (blocks != null)
			{
				int size = blocks.size();
				if (size > 0)
				{
					JSONObject ob = new JSONObject();

					JSONArray blockInfo = new JSONArray();
					for (int i = 0; i < size; i++)
					{
						JSONObject blockJson = new JSONObject();
						// Mp2sp resources record urls[1] for each block; others record
						// downloadInfo.url.
						if (isMp2spRes)
						{
							blockJson.put("url", urls[1]);
						}
						else
						{
							blockJson.put("url", downloadInfo.url);
						}
						// Each block must hold at least four entries: start, end,
						// state, current bytes. Anything else throws, the catch below logs it, and
						// no cfg is written.
						long[] blockData = blocks.get(i);
						blockJson.put("blockStart", blockData[0]);
						blockJson.put("blockEnd", blockData[1]);
						blockJson.put("blockState", blockData[2]);
						blockJson.put("blockCurrentBytes", blockData[3]);
						blockInfo.put(blockJson);
					}
					// The saved object has keys is1000chiRes, isMp2spRes, blockNum and blockInfo,
					// where blockNum equals the length of the blockInfo array.
					ob.put("is1000chiRes", is1000chiRes);
					ob.put("isMp2spRes", isMp2spRes);
					ob.put("blockNum", size);
					ob.put("blockInfo", blockInfo);
					String string = ob.toString();
					LogUtil.debug(EngineConstants.TAG, "write blockinfo to cfg:" + string);
					if (!TextUtils.isEmpty(string)) FileUtil.writeFile(cfgFile, string);
				}
				else
				{
					LogUtil.debug(EngineConstants.TAG, "try to write enpty blockinfo to cfg");
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.TAG, "Error,when write cfgFile, e:" + e.toString());
			e.printStackTrace();
		}
	}
}
