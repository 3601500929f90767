/* Stand-in for the MPAndroidChart 3.0 API (not served by Maven Central): only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Carries one line's points and style; the label, value texts, fill and circle hole are stored but
 * never drawn, unlike MPAndroidChart, which by default draws circle holes and values.
 */
public class LineDataSet {

    private final List<Entry> values;
    private final String label;
    private int color = Color.BLUE;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private int fillAlpha = 85;
    private int fillColor = Color.BLUE;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = Color.BLUE;
    private boolean drawCircleHole = true;
    private float[] dash;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public float[] getDash() {
        return dash;
    }
}
