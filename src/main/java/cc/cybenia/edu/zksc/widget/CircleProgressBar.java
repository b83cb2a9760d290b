/*
 * Draws three layers in order: a filled circle sized to the smaller side of the view, a stroked
 * arc that starts at twelve o'clock and runs clockwise for percent of 360 degrees, and the percent
 * text at the centre. Each setter stores its value and calls invalidate, so the next onDraw uses
 * it. All sizes are raw pixels and are not scaled by density.
 */
package cc.cybenia.edu.zksc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with an arc round it for a percentage (0 to 100) and the percentage in its
 * centre, as StudentAttendanceActivity shows the attendance rate.
 */
public class CircleProgressBar extends View {
    /**
     * One paint is reused for every layer; each step sets its style and colour before drawing, so
     * the order of steps in onDraw matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = 0xffffffff;
    private int angleColor = 0xff2dbe82;
    private int centerTextColor = 0xff2dbe82;
    private int stripeWidth = 20;
    private int mCenterTextSize = 60;
    /**
     * setPercent keeps this in 0..100; it starts at 0.
     */
    private int percent;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setAngleColor(int angleColor) {
        this.angleColor = angleColor;
        invalidate();
    }

    public void setStripeWidth(int stripeWidth) {
        this.stripeWidth = stripeWidth;
        invalidate();
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        invalidate();
    }

    public void setmCenterTextSize(int mCenterTextSize) {
        this.mCenterTextSize = mCenterTextSize;
        invalidate();
    }

    /** Values outside 0..100 are drawn as 0 or 100. */
    public void setPercent(int percent) {
        // e.g. 130 is stored as 100 and -5 as 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing fills a square at the top-left with the smaller side as its edge, so a wider
        // view leaves empty space on the right.
        float size = Math.min(getWidth(), getHeight());
        float half = stripeWidth / 2f;
        // Inset by half the stroke width, because the stroke is centred on the oval's edge;
        // without it, half the stroke would fall outside the square.
        oval.set(half, half, size - half, size - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stripeWidth);
        paint.setColor(angleColor);
        // -90 degrees is the top of the circle; e.g. percent 25 sweeps 90 degrees clockwise to
        // three o'clock.
        canvas.drawArc(oval, -90, percent * 360f / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerTextColor);
        paint.setTextSize(mCenterTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough to centre the glyphs on the middle.
        canvas.drawText(percent + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
