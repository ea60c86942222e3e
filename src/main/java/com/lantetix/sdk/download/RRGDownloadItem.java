/*
 * Describes one downloadable package: a title, package name and URL fixed at construction, plus
 * mutable downloaded and total byte counts and an enabled flag. The constructor rejects a null or
 * empty package name or URL, sets enabled to true and priority to 1, and derives the APK file name
 * once from the package name. Instances travel through an Android Parcel via writeToParcel and
 * CREATOR.
 */
package com.lantetix.sdk.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantetix.sdk.systeminfo.DeviceInfo;

public class RRGDownloadItem implements Parcelable {

    private String title;
    private String packageName;
    private String url;
    private boolean enabled;
    private int priority;
    private long downloadedBytes;
    private long totalBytes;
    private String apkFileName;

    public RRGDownloadItem(String title, String packageName, String url) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            // The exception carries no message, and a null or empty title is still accepted.
            throw new IllegalArgumentException();
        }
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.enabled = true;
        this.priority = 1;
        // The file name is fixed here and does not change later, since packageName has no setter.
        apkFileName = DeviceInfo.toFileName(packageName) + ".apk";
    }

    /**
     * Whatever CREATOR reads back must follow the field order used in writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new RRGDownloadItemCreator();

    public String getApkFileName() {
        return apkFileName;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeLong(downloadedBytes);
        dest.writeLong(totalBytes);
        // enabled is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
