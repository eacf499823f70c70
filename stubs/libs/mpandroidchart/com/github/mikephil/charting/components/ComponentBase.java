// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

/**
 * A part of the chart (axis, legend, description) that can be switched off.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
