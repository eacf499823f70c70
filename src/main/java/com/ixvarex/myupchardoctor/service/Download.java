/*
 * Parcelable holder of one int, written and read as a single int so it can travel in an Intent
 * extra.
 */
package com.ixvarex.myupchardoctor.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The upload progress (0..100) that HangingService broadcasts to the video list under "download".
 */
public class Download implements Parcelable {
    private int progress;

    public Download() {
    }

    /**
     * Reads in the same order that writeToParcel writes; adding a field means changing both.
     */
    protected Download(Parcel in) {
        progress = in.readInt();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field, which it finds by the name CREATOR.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
