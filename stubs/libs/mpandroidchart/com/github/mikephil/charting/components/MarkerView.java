// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A layout the chart draws at the value a tap selected. Subclasses fill it in refreshContent.
 */
public class MarkerView extends RelativeLayout {

    private LineChart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) {
        mChart = chart;
    }

    public LineChart getChartView() {
        return mChart;
    }

    /**
     * Where the marker's top left corner goes, relative to the selected point.
     */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /**
     * Called for each selection; measures and lays out the filled-in layout.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the marker with its offset at the point (posX, posY) of the chart.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
