/*
 * Draws a grey pill across the whole view and, over it, a green pill whose width is
 * currentCount/maxCount of the view's width. The setters store the numbers and redraw.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar that shows how much of maxCount the currentCount fills (the album space used).
 */
public class CustomizedProgressBar extends View {

	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomizedProgressBar(Context context) {
		super(context);
	}

	public CustomizedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	/** Clamped to 0..maxCount. */
	public void setCurrentCount(float currentCount) {
		// The clamp uses the maxCount set at that moment, so setMaxCount should come first.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the height as the corner radius gives round ends.
		float radius = getHeight() / 2f;
		paint.setColor(Color.parseColor("#e5e5e5"));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
		// The maxCount check avoids dividing by zero. Example: max 100, current 25 and width 400
		// give a 100 px fill.
		if (maxCount > 0 && currentCount > 0) {
			paint.setColor(Color.parseColor("#35ae7f"));
			canvas.drawRoundRect(new RectF(0, 0, getWidth() * currentCount / maxCount, getHeight()), radius, radius, paint);
		}
	}
}
