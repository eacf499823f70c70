/*
 * Stand-in for Google Analytics for Android (play-services-analytics): its implementation
 * (play-services-analytics-impl) is served by no registry here. It hands out trackers that keep
 * the hits they are given in memory; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId names the tracker's XML configuration (R.xml.*). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
