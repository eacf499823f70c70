/*
 * Checks that NumberFormatter.formatDecimal rounds to one decimal place (12.46 gives 12.5) and
 * prints whole values without a fraction (3.0 gives 3).
 */
package com.ixvarex.myupchardoctor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {
    @Test
    public void keepsOneDecimalAndDropsATrailingZero() {
        assertEquals("3", NumberFormatter.formatDecimal(3.0));
        assertEquals("12.5", NumberFormatter.formatDecimal(12.46));
    }
}
