/*
 * Accepts an event name and a parameter and does nothing with them.
 */
package com.ixvarex.myupchardoctor.utils;

public class EventLogger {

    public static void logEvent(String event, String param) {
        // No-op.
    }

}
