/*
 * Stand-in for the MPAndroidChart 3.0 API (not served by Maven Central): only what the app calls.
 * Draws each data set as a plain polyline with its circles, between the left axis's minimum and
 * maximum, with the axis labels the axes ask for.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each set as straight segments scaled between the smallest and largest x and the left
 * axis's range, with only the top and bottom y labels and an x label at every entry; unlike
 * MPAndroidChart, it never draws the description, legend or grid.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private LineData data;
    private float minOffset = 15f;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private boolean highlightPerDragEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The touch, drag, scale and highlight flags are only stored: this view handles no touches,
     * whereas the library's chart pans and zooms.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // With no bounds set, the range is the exact data range; the library pads it by the axis's
        // top and bottom spaces.
        yMin = axisLeft.getAxisMinimum(yMin);
        yMax = axisLeft.getAxisMaximum(yMax);
        float left = minOffset + 40f, top = minOffset, right = getWidth() - minOffset, bottom = getHeight() - minOffset - 20f;
        float xSpan = xMax > xMin ? xMax - xMin : 1f, ySpan = yMax > yMin ? yMax - yMin : 1f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(axisLeft.getTextColor());
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisLeft.getTextSize() * getResources().getDisplayMetrics().density);
        if (axisLeft.isDrawLabelsEnabled()) {
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(yMax, axisLeft), 0, top + paint.getTextSize(), paint);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(yMin, axisLeft), 0, bottom, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            float px = 0, py = 0;
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                float x = left + (e.getX() - xMin) / xSpan * (right - left);
                float y = bottom - (e.getY() - yMin) / ySpan * (bottom - top);
                if (i > 0) {
                    paint.setColor(set.getColor());
                    paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                    paint.setPathEffect(set.getDash() == null ? null : new DashPathEffect(new float[]{set.getDash()[0], set.getDash()[1]}, set.getDash()[2]));
                    canvas.drawLine(px, py, x, y, paint);
                    paint.setPathEffect(null);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis), x, getHeight() - minOffset, paint);
                }
                px = x;
                py = y;
            }
        }
    }
}
