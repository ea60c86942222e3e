/*
 * Holds the state of one download task as public fields that the engine reads and writes directly:
 * source url, destination and file name, progress, timing, block layout and user attributes. The
 * constructor makes the destination end with a separator so that destination + fileName forms a
 * full path, which DownloadTask relies on when renaming and reopening the file. updateExtend keeps
 * extendAttr as the text of a JSON object, and clone gives a shallow copy.
 */
package com.AlsaLia.net.engine.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.LogUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class DownloadInfo implements Serializable, Cloneable
{
	public long id;

	/** 协议*/
	public int protocol;

	public String name;

	/** 资源id*/
	public String resourceId;

	/** 下载地址*/
	public String url;

	/** 要保存的文件名*/
	public String fileName;

	/** 重定向的文件名*/
	public String redirectFileName;

	/** 文件存放的目录*/
	public String destination;

	/** 文件类型*/
	public String mimeType;

	/** 百分比*/
	public double percentage;

	/** 下载的实时速度*/
	public double rate;
	
	/** 下载的平均速度*/
	public double averageRate;

	/**
	 * Set when the object is constructed, not when the transfer starts.
	 */
	public long createTime = System.currentTimeMillis();

	public long startTime;

	public long finishTime;
	
	public long stopTime;
	
	/** 手动停止，开始的间隔时间*/
	public long stopMillis;

	public String packageName;

	/** 状态*/
	public int state;

	public int taskType = 1;

	public int taskPosition;
	/** 总大小 */
	public long totalBytes;

	/** 当前下载大小 */
	public long currentBytes;

	/** 多线程下载的分块数*/
	public int block = 1;

	/** 上次下载的情况，每个block块起始点、下载完毕点、block状态*/
	public String blockInfo;

	public boolean isFirst = true;

	public String resType;

	/** 验证用户*/
	public String userName;

	/** 验证码*/
	public String passWord;

	/** 注册id*/
	public String registerId;

	public Context context;

	/** 是否是新任务*/
	public boolean isNewTask = true;

	public boolean isReady = false;

	/** 图片地址*/
	public String imageUrl;

	public Bitmap imageData = null;

	/** 是否已经操作过*/
	public Boolean hasOperate = false;

	/** 记录Gap区间下载量*/
	public long downloadedInGap = 0;
	
	public int score = 0;
	
	/**扩展属性*/
	public String extendAttr;

	public DownloadInfo()
	{

	}

	/**
	 * Only a null name is rejected: the stack trace is printed and the constructor returns early,
	 * leaving every field at its default. destination must be non-null because endsWith is called
	 * on it; "/sdcard/dl" is stored as "/sdcard/dl/" while a path already ending in the separator
	 * is kept as is.
	 */
	public DownloadInfo(String name, String fileName, String url, String imageUrl, String destination)
	{
		try
		{
			if (name == null) throw new Exception("mUrl and mDestination should not be null");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		this.name = name;
		this.fileName = fileName;
		this.url = url;
		this.imageUrl = imageUrl;
		if (destination.endsWith(File.separator))
		{
			this.destination = destination;
		}
		else
		{
			this.destination = destination + File.separator;
		}
	}
	
	/**
	 * Parses extendAttr, sets attr and stores the re-serialized text. If extendAttr cannot be
	 * parsed, its old content is dropped and replaced by an object holding only attr. Returns
	 * false only when that second put also fails, as org.json does for a null key or a non-finite
	 * number; extendAttr is then left as it was.
	 */
	public boolean updateExtend(String attr,Object value)
	{
		try
		{
			JSONObject ob = new JSONObject(extendAttr);
			ob.put(attr, value);
			extendAttr = ob.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JSONObject ob = new JSONObject();
			try
			{
				ob.put(attr, value);
				extendAttr = ob.toString();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				LogUtil.error(EngineConstants.TAG, "updateExtend attr:" + attr + "value:" + value.toString()+ "e：" + e.toString());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares context, imageData and the other
	 * object references with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Builds one line from nearly every field, with context and imageData shown through their own
	 * toString.
	 */
	@Override
	public String toString()
	{
		return "DownloadInfo [downloadedInGap=" + downloadedInGap + ", hasOperate=" + hasOperate + ", isFirst="
				+ isFirst + ", isReady=" + isReady + ", mAverageRate=" + averageRate + ", mBlock="
				+ block + ", mBlockInfo=" + blockInfo + ", mContext="
				+ context + ", mCurrentBytes=" + currentBytes + ", mDestination=" + destination + ", mFileName="
				+ fileName + ", mFinishTime=" + finishTime + ", mId=" + id + ", mImageData=" + imageData
				+ ", mImageUrl=" + imageUrl + ", mIsNewTask=" + isNewTask + ", mMimeType=" + mimeType
				+ ", mName=" + name + ", mPassWord=" + passWord + ", mPercentage=" + percentage
				+ ", mProtocol=" + protocol + ", mRate=" + rate + ", mRedirectFileName=" + redirectFileName
				+ ", mResType=" + resType + ", mStartTime=" + startTime + ", mState=" + state + ", mStopTime="
				+ stopTime + ", mStopmillis=" + stopMillis + ", mTotalBytes=" + totalBytes + ", mUrl=" + url
				+ ", mUserAgent=" + userAgent + ", mUserName=" + userName + ", packageName=" + packageName
				+ ", regeistID=" + registerId + ", resourceID=" + resourceId + ", score=" + score + ", type="
				+ type + ", extendAttr" + extendAttr+ ", taskPostion=" + taskPosition + "]";
	}

	public String type;

	/** 用户代理 */
	public String userAgent;

}
