// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by any
// registry here. Only the members the app calls, written from its callers; the view draws its
// data with plain Canvas calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each data set of its LineData as a line over the x and y axis ranges, with axis labels,
 * grid, values and legend as set. A tap selects the nearest value and shows the marker there.
 */
public class LineChart extends View {

    /**
     * The description is kept but never drawn in this stub, while MPAndroidChart draws its text in
     * a corner when enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private LineData mData;
    private MarkerView mMarker;
    private boolean mTouchEnabled = true;
    private Highlight mHighlight;
    private float mPhaseX = 1f;

    // The plot area and ranges of the last draw, used to map a tap back to a value.
    private float mLeft, mTop, mRight, mBottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /**
     * Drops the data and the selection; the chart draws nothing until new data is set.
     */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * Reveals the lines from left to right over durationMillis.
     */
    public void animateX(int durationMillis) {
        // ValueAnimator's default interpolator eases in and out, while MPAndroidChart's animateX
        // with only a duration runs linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        // Only a lifted tap selects, and tapping the selected value keeps it selected;
        // MPAndroidChart also drags and zooms by default, and a tap on the highlighted value
        // clears it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightNearest(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, where MPAndroidChart shows its no-data text.
        if (mData == null || mData.getDataSets().isEmpty()) {
            return;
        }
        calculateRanges();

        float pad = 8f * mDensity;
        float textSize = 10f * mDensity;
        mPaint.setTextSize(textSize);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mLeft = pad + labelsWidth(mAxisLeft);
        mRight = getWidth() - pad - labelsWidth(mAxisRight);
        mTop = pad + (xLabels && xOnTop ? textSize + pad : 0f);
        mBottom = getHeight() - pad - (xLabels && !xOnTop ? textSize + pad : 0f)
                - (mLegend.isEnabled() ? textSize + pad : 0f);
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }

        drawXAxis(canvas, xLabels, xOnTop, textSize, pad);
        drawYAxis(canvas, mAxisLeft, true, pad);
        drawYAxis(canvas, mAxisRight, false, pad);
        List<LineDataSet> sets = mData.getDataSets();
        for (LineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas, sets);
        if (mLegend.isEnabled()) {
            drawLegend(canvas, sets, textSize, pad);
        }
    }

    private void calculateRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    private float toPixelX(float x) {
        float min = mXAxis.getAxisMinimum();
        return mLeft + (x - min) / (mXAxis.getAxisMaximum() - min) * (mRight - mLeft);
    }

    private float toPixelY(YAxis axis, float y) {
        float min = axis.getAxisMinimum();
        return mBottom - (y - min) / (axis.getAxisMaximum() - min) * (mBottom - mTop);
    }

    /**
     * The values an axis labels: labelCount values spread evenly from minimum to maximum when
     * forced, else multiples of a step of at least the granularity.
     */
    private List<Float> labelValues(AxisBase axis) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        if (count <= 0) {
            return values;
        }
        if (count == 1) {
            values.add(min);
            return values;
        }
        // Unforced steps are not rounded as MPAndroidChart rounds them, so with min 0, max 7 and 4
        // labels (granularity aside) the step is 7/3 and the values are 0, about 2.33, about 4.67
        // and 7.
        float step = (max - min) / (count - 1);
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(min + i * step);
            }
            return values;
        }
        if (axis.isGranularityEnabled()) {
            step = Math.max(step, axis.getGranularity());
        }
        for (float v = (float) Math.ceil(min / step) * step; v <= max + step / 1000f; v += step) {
            values.add(v);
        }
        return values;
    }

    private String label(AxisBase axis, float value, List<Float> values) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        float step = values.size() > 1 ? values.get(1) - values.get(0) : value;
        return Utils.formatNumber(value, decimals(step), true);
    }

    private static int decimals(float value) {
        int digits = 0;
        float scaled = Math.abs(value);
        while (digits < 3 && Math.abs(scaled - Math.round(scaled)) > 1e-3f) {
            scaled *= 10f;
            digits++;
        }
        return digits;
    }

    private float labelsWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        float width = 0f;
        List<Float> values = labelValues(axis);
        for (float v : values) {
            width = Math.max(width, mPaint.measureText(label(axis, v, values)));
        }
        return width + 8f * mDensity;
    }

    private void drawXAxis(Canvas canvas, boolean labels, boolean onTop, float textSize,
                           float pad) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        List<Float> values = labelValues(mXAxis);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : values) {
            float x = toPixelX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                drawLine(canvas, x, mTop, x, mBottom, Color.LTGRAY);
            }
            if (labels) {
                mPaint.setColor(Color.BLACK);
                float y = onTop ? mTop - pad : mBottom + pad + textSize;
                canvas.drawText(label(mXAxis, v, values), x, y, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            float y = onTop ? mTop : mBottom;
            drawLine(canvas, mLeft, y, mRight, y, Color.GRAY);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left, float pad) {
        if (!axis.isEnabled()) {
            return;
        }
        List<Float> values = labelValues(axis);
        float textSize = mPaint.getTextSize();
        for (float v : values) {
            float y = toPixelY(axis, v);
            if (axis.isDrawGridLinesEnabled()) {
                drawLine(canvas, mLeft, y, mRight, y, Color.LTGRAY);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? mLeft - pad / 2f : mRight + pad / 2f;
                canvas.drawText(label(axis, v, values), x, y + textSize / 3f, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? mLeft : mRight;
            drawLine(canvas, x, mTop, x, mBottom, Color.GRAY);
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f
                && axis.getAxisMaximum() >= 0f) {
            drawLine(canvas, mLeft, toPixelY(axis, 0f), mRight, toPixelY(axis, 0f), Color.GRAY);
        }
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        int last = Math.round(mPhaseX * (values.size() - 1));
        Path line = new Path();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i <= last; i++) {
            float x = toPixelX(values.get(i).getX());
            // Every set is placed on the left axis's range here, where MPAndroidChart places each
            // set on the axis it depends on.
            float y = toPixelY(mAxisLeft, values.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (prevX + x) / 2f;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // The fill always reaches down to the left axis minimum here; MPAndroidChart's default
            // fill formatter fills to zero when the data spans it.
            float base = toPixelY(mAxisLeft, mAxisLeft.getAxisMinimum());
            fill.lineTo(prevX, base);
            fill.lineTo(toPixelX(values.get(0).getX()), base);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= last; i++) {
            Entry e = values.get(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(mAxisLeft, e.getY());
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                // Dots are solid with a fixed 4dp radius here, while MPAndroidChart uses the set's
                // circle radius and draws a hole by default.
                canvas.drawCircle(x, y, 4f * mDensity, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(set.getValueTextSize() * mDensity);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Utils.formatNumber(e.getY(), decimals(e.getY()), true), x,
                        y - 5f * mDensity, mPaint);
            }
        }
        mPaint.setTextSize(10f * mDensity);
    }

    private void drawHighlight(Canvas canvas, List<LineDataSet> sets) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= sets.size()) {
            return;
        }
        float x = toPixelX(mHighlight.getX());
        float y = toPixelY(mAxisLeft, mHighlight.getY());
        LineDataSet set = sets.get(mHighlight.getDataSetIndex());
        if (set.isHighlightIndicatorsEnabled()) {
            drawLine(canvas, x, mTop, x, mBottom, set.getHighLightColor());
            drawLine(canvas, mLeft, y, mRight, y, set.getHighLightColor());
        }
        if (mMarker != null) {
            mMarker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas, List<LineDataSet> sets, float textSize, float pad) {
        float form = 8f * mDensity;
        float x = mLeft;
        float y = getHeight() - pad - textSize / 2f;
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : sets) {
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
                canvas.drawLine(x, y, x + form, y, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - form / 2f, x + form, y + form / 2f, mPaint);
            }
            x += form + pad / 2f;
            if (set.getLabel() != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(set.getLabel(), x, y + textSize / 3f, mPaint);
                x += mPaint.measureText(set.getLabel()) + pad;
            }
        }
    }

    /**
     * Selects the value nearest to the tap (x, y) and refreshes the marker for it.
     */
    private void highlightNearest(float tapX, float tapY) {
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        Entry nearest = null;
        int nearestSet = -1;
        double best = Double.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                // Any tap selects some value however far away, while MPAndroidChart ignores taps
                // beyond its maximum highlight distance.
                double d = Math.hypot(toPixelX(e.getX()) - tapX,
                        toPixelY(mAxisLeft, e.getY()) - tapY);
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            return;
        }
        mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (mMarker != null) {
            mMarker.refreshContent(nearest, mHighlight);
        }
        invalidate();
    }
}
