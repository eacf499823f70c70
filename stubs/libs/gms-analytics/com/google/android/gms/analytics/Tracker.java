/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): keeps its fields and the hits
 * sent, each hit with the tracker's fields merged in.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(fields);
        merged.putAll(hit);
        sent.add(merged);
    }
}
