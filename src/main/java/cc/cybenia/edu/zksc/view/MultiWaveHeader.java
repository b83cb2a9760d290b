/*
 * Animates three overlapping waves inside a clip shaped by setShape. For each layer, onDraw fills
 * the area between the top edge and a sine line at depth height*progress. It then advances the
 * phase and schedules the next frame in 40 ms, so the waves keep moving as long as the view is
 * drawn.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws moving waves whose level shows a progress from 0 to 1 (an attendance rate), inside a
 * rectangle or an oval (setShape).
 */
public class MultiWaveHeader extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private float mProgress = 1f;
    private float mPhase;
    private ShapeType mShape = ShapeType.Rect;

    public MultiWaveHeader(Context context) {
        super(context);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setShape(ShapeType shape) {
        mShape = shape;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A zero-size view returns before scheduling, so no frames are requested until something
        // invalidates it again.
        if (w == 0 || h == 0) return;
        // save and restore around the clip keep it from affecting anything drawn after the waves.
        canvas.save();
        mClip.reset();
        RectF bounds = new RectF(0, 0, w, h);
        if (mShape == ShapeType.Oval) {
            mClip.addOval(bounds, Path.Direction.CW);
        } else if (mShape == ShapeType.RoundRect) {
            mClip.addRoundRect(bounds, h / 8f, h / 8f, Path.Direction.CW);
        } else {
            mClip.addRect(bounds, Path.Direction.CW);
        }
        canvas.clipPath(mClip);
        float level = h * mProgress;
        // Example: h = 120 gives amp 10. With progress 0.5 the line sits at 60 and swings between
        // 50 and 70.
        float amp = Math.min(h / 12f, 24f);
        int[] colors = {0x5532C27C, 0x8832C27C, 0xFF32C27C};
        for (int k = 0; k < colors.length; k++) {
            mPath.reset();
            mPath.moveTo(0, 0);
            // Each layer is shifted by 1.3 radians and has its amplitude scaled by 1, 0.8 and 0.6.
            // Its colour is the same one at rising opacity, so the layers show apart.
            float shift = mPhase + k * 1.3f;
            // Points go every 4 px, and the final lineTo(w, 0) closes the area even when w is not
            // a multiple of 4.
            for (int x = 0; x <= w; x += 4) {
                double y = level + amp * Math.sin(2 * Math.PI * x / w + shift) * (1 - k * 0.2);
                mPath.lineTo(x, (float) y);
            }
            mPath.lineTo(w, 0);
            mPath.close();
            mPaint.setColor(colors[k]);
            canvas.drawPath(mPath, mPaint);
        }
        canvas.restore();
        mPhase += 0.08f;
        // 40 ms gives roughly 25 frames a second.
        postInvalidateDelayed(40);
    }
}
