// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {

    /**
     * Formats number with digitCount decimals, e.g. (1234.5f, 0, true) gives "1,235".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = (separateThousands ? "%,." : "%.") + digitCount + "f";
        return String.format(Locale.US, pattern, number);
    }
}
