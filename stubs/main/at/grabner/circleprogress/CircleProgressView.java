/*
 * Stand-in for the CircleProgressView library (not served by Maven Central): only what the app
 * calls. A ring filled to value/100 in the bar colour, with the value or the set text in its
 * middle; while spinning, an empty ring. As in the library, the setters may be called from any
 * thread: they redraw with postInvalidate.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private String text = "";
    private TextMode textMode = TextMode.VALUE;
    private Direction direction = Direction.CW;
    private boolean spinning;
    private boolean showTextWhileSpinning;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
        postInvalidate();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        postInvalidate();
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    public void spin() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        postInvalidate();
    }

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    /** The bar takes the last colour given (the strongest of a gradient). */
    public void setBarColor(int... colors) {
        if (colors.length > 0) {
            barPaint.setColor(colors[colors.length - 1]);
        }
        postInvalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        postInvalidate();
    }

    public void setUnitTextTypeface(Typeface typeface) {
        postInvalidate();
    }

    private String shownText() {
        if (spinning && !showTextWhileSpinning) {
            return "";
        }
        return spinning || textMode == TextMode.TEXT ? text : String.valueOf(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        if (!spinning) {
            float sweep = 360f * Math.max(0f, Math.min(100f, value)) / 100f;
            canvas.drawArc(oval, -90, direction == Direction.CW ? sweep : -sweep, false, barPaint);
        }
        textPaint.setTextSize(oval.height() / 4f);
        canvas.drawText(shownText(), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
