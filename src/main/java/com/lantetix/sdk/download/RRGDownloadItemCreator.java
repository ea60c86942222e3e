/*
 * A parcel must be read in the exact order it was written: three strings for the constructor, then
 * the downloaded and total byte counts as longs, then enabled as a byte where any nonzero value
 * means true.
 */
package com.lantetix.sdk.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an RRGDownloadItem back in the order writeToParcel writes it.
 */
public class RRGDownloadItemCreator implements Parcelable.Creator<RRGDownloadItem> {
    @Override
    public RRGDownloadItem createFromParcel(Parcel source) {
        RRGDownloadItem item = new RRGDownloadItem(source.readString(), source.readString(), source.readString());
        item.setDownloadedBytes(source.readLong());
        item.setTotalBytes(source.readLong());
        item.setEnabled(source.readByte() != 0);
        return item;
    }

    @Override
    public RRGDownloadItem[] newArray(int size) {
        return new RRGDownloadItem[size];
    }
}
