// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.utils;

/**
 * A point (or offset) in pixels.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
