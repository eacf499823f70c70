/*
 * Chart marker popup that puts the highlighted point's value into its text view and sits just
 * above that point. Candle entries show their high and other entries their y value, each formatted
 * with no decimals and with thousands separated, before the base refresh runs.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class ChartMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private TextView contentView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    // Shows the value of the highlighted entry.
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentView.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // The offsets centre the marker on the point with its bottom edge at the point. Integer
        // division truncates odd widths, so a 121-pixel-wide marker shifts left by 60.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
