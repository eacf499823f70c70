// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

/**
 * The chart's description; the app only switches it off, and this stand-in draws none.
 */
public class Description extends ComponentBase {
}
