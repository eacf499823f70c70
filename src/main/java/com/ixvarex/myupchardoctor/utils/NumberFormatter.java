/*
 * Formats a double with at most one decimal: 12.34 gives "12.3", 5.0 gives "5".
 */
package com.ixvarex.myupchardoctor.utils;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String formatDecimal(double number) {
        return new DecimalFormat("###.#").format(number);
    }
}
