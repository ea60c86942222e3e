/*
 * Mirrors debug and error messages to Logcat and appends them, tagged with the calling thread's
 * id, to a dated text file on external storage. Each public call checks the level, makes the file
 * on demand through createLogFile, then hands one formatted line to writeLog, which opens, appends
 * and closes the file each time. The shared static logFile stays null while storage is not
 * mounted, and then lines go only to Logcat.
 */
package com.AlsaLia.net.engine;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class LogUtil
{
	/**
	 * The date in its name is taken only when the file is first made or made again after going
	 * missing.
	 */
	public static File logFile = null;

	/**
	 * 创建日志文件
	 */
	private static void createLogFile()
	{
		try
		{
			// 判断SD卡是否挂载
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// The path is the external storage root plus LOG_DIR plus "log-", the
				// LOG_FILE_DATE_FORMAT text of now, and ".txt".
				logFile = new File(Environment.getExternalStorageDirectory() + EngineConstants.LOG_DIR + "log-"
						+ EngineConstants.LOG_FILE_DATE_FORMAT.format(new Date()) + ".txt");
				if (!logFile.getParentFile().exists())
				{
					logFile.getParentFile().mkdirs();
				}
				if (!logFile.exists())
				{
					logFile.createNewFile();
				}
			}
		}
		catch (Exception e)
		{
			Log.e(EngineConstants.TAG, "Exception when creat log file:" + e.toString());
			Log.e(EngineConstants.TAG, "Maybe the SD card not mounted");
		}
	}

	/**
	 * 记录日志文件
	 */
	private static void writeLog(File file, String msg, int level)
	{
		BufferedWriter bw = null;
		try
		{
			// A null or missing file means the line is dropped without any error being logged.
			if (file == null || !file.exists()) return;
			// Opened in append mode so earlier lines are kept; closing it in finally flushes the
			// 8000-char buffer.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"), 8 * 1000);
			StringBuffer logContent = new StringBuffer();
			// A line reads: time, tab and space, level word, tab, message, CRLF; an unrecognised
			// level is written as "none".
			logContent.append(EngineConstants.LOG_TIME_FORMAT.format(new Date())).append("\t ");
			if (level == EngineConstants.LOG_LEVEL_INFO)
			{
				logContent.append("info");
			}
			else if (level == EngineConstants.LOG_LEVEL_DEBUG)
			{
				logContent.append("debug");
			}
			else if (level == EngineConstants.LOG_LEVEL_WARNING)
			{
				logContent.append("warning");
			}
			else if (level == EngineConstants.LOG_LEVEL_ERROR)
			{
				logContent.append("error");
			}
			else
			{
				logContent.append("none");
			}
			logContent.append("\t").append(msg).append("\r\n");
			bw.write(logContent.toString());
		}
		catch (Exception e)
		{
			Log.e(EngineConstants.TAG, "log output exception,maybe the log file is not exists," + e.getMessage());
		}
		finally
		{
			if (bw != null)
			{
				try
				{
					bw.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void debug(String tag, String msg)
	{
		try
		{
			// A message passes only when the configured LOG_LEVEL is at or below its level, so a
			// higher LOG_LEVEL filters it out of both Logcat and the file.
			if (EngineConstants.LOG_LEVEL <= EngineConstants.LOG_LEVEL_DEBUG)
			{
				Log.d(tag, msg);
				// Checked on every call, so a log file deleted while the app runs is made again.
				if (logFile == null || !logFile.exists())
				{
					createLogFile();
				}
				StringBuilder sb = new StringBuilder();
				sb.append(tag).append("\t").append("thread Id: ").append(Thread.currentThread().getId()).append("  ")
						.append(msg);
				writeLog(logFile, sb.toString(), EngineConstants.LOG_LEVEL_DEBUG);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void error(String tag, String msg)
	{
		try
		{
			if (EngineConstants.LOG_LEVEL <= EngineConstants.LOG_LEVEL_ERROR)
			{
				Log.e(tag, msg);
				if (logFile == null || !logFile.exists())
				{
					createLogFile();
				}
				StringBuilder sb = new StringBuilder();
				sb.append(tag).append("\t").append("thread Id: ").append(Thread.currentThread().getId()).append("  ")
						.append(msg);
				writeLog(logFile, sb.toString(), EngineConstants.LOG_LEVEL_ERROR);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
