// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.highlight;

/**
 * The value a tap selected: its x, its y and the index of its data set.
 */
public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
