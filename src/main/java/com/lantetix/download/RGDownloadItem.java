/*
 * Describes one APK download, including its source URL, package name, progress and resumability,
 * and can be passed between components as a Parcelable. Its file name is derived once from a hash
 * of the URL.
 */
package com.lantetix.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantetix.systeminfo.UrlHashUtil;

public class RGDownloadItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new DownloadItemCreator();
	private String name;
	private String packageName;
	private int progress;
	private boolean resumable;
	private int state;
	private int totalBytes;
	private String url;
	private String fileName;

	public RGDownloadItem(String name, String url, String packageName) {
		// A null or empty URL or package name is rejected, while the display name may be empty.
		if ((TextUtils.isEmpty(url)) || (TextUtils.isEmpty(packageName)))
			throw new IllegalArgumentException();
		this.name = name;
		this.url = url;
		this.packageName = packageName;
		this.resumable = true;
		this.state = 1;
		// The same URL always gives the same file name, so repeated downloads of one URL map to
		// one file.
		this.fileName = (UrlHashUtil.hash(url) + ".apk");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public int getProgress() {
		return this.progress;
	}

	public int getTotalBytes() {
		return this.totalBytes;
	}

	public String getUrl() {
		return this.url;
	}

	public boolean isResumable() {
		return this.resumable;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reading side has to consume the fields in this exact order: name, url, packageName,
		// progress, totalBytes, then one byte for resumable (1 is true, 0 is false). The state and
		// fileName fields are not part of the parcel.
		dest.writeString(this.name);
		dest.writeString(this.url);
		dest.writeString(this.packageName);
		dest.writeInt(this.progress);
		dest.writeInt(this.totalBytes);
		dest.writeByte((byte) (this.resumable ? 1 : 0));
	}
}
