package com.AlsaLia.net.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil
{
	public static boolean deleteFile(String path)
	{
		File file = new File(path);
		return file.exists() && file.delete();
	}

	public static void writeFile(File file, String content) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(content.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}

	public static String readFile(File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length)
			{
				int n = in.read(data, read, data.length - read);
				if (n < 0) break;
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A name in dir that neither a file nor its cfg holds yet: "a.apk" becomes "a(1).apk", then "a(2).apk".
	 */
	public static String uniqueName(String dir, String name)
	{
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		String candidate = name;
		for (int i = 1; new File(dir, candidate).exists() || new File(dir, candidate + ".cfg").exists(); i++)
		{
			candidate = base + "(" + i + ")" + ext;
		}
		return candidate;
	}

	/**
	 * Writes the blocks of one file in place; the threads of a download share one writer.
	 */
	public static class FileBlockWriter
	{
		private RandomAccessFile file;

		private final long start;

		public FileBlockWriter(String path, long start) throws IOException
		{
			this.file = new RandomAccessFile(path, "rw");
			this.start = start;
		}

		/** Writes len bytes at start + position; the bytes written, or -1 when closed or failed. */
		public synchronized int write(byte[] buf, int off, int len, long position)
		{
			if (file == null) return -1;
			try
			{
				file.seek(start + position);
				file.write(buf, off, len);
				return len;
			}
			catch (IOException e)
			{
				LogUtil.error(EngineConstants.TAG, "FileBlockWriter write error:" + e.toString());
				return -1;
			}
		}

		public synchronized void close() throws IOException
		{
			if (file != null) file.close();
			file = null;
		}
	}
}
