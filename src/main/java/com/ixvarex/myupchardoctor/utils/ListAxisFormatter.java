/*
 * Maps chart axis positions to labels by using the float value, truncated to an int, as an index
 * into the supplied list.
 */
package com.ixvarex.myupchardoctor.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListAxisFormatter implements IAxisValueFormatter {
    private final List<String> values;

    public ListAxisFormatter(List<String>  values) {
        this.values = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Positions outside 0..size-1 get an empty label. For example, 2.7 truncates to index 2.
        if (value >= 0 && values.size() > (int) value)
            return values.get((int) value);
        else
            return "";
    }
}
