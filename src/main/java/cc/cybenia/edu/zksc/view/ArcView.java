/*
 * Turns a list of numbers into a pie chart and maps taps back to slices. ArcViewAdapter.setData
 * fills the parallel values and texts lists and triggers a redraw. onDraw and sliceAt walk those
 * lists in the same order, giving slice i a sweep of values[i]/sum*360 degrees, clockwise from 12
 * o'clock. The setters only store a field and invalidate. onTouchEvent turns a lifted finger into
 * an angle and a distance and reports the text of the slice it hits.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart. An ArcViewAdapter hands in the items; each becomes a slice sized by its value. The
 * first maxNum slices get their own colour and text, the rest are drawn together in the else
 * colour. A tap on a slice reports that slice's text to the ArcViewClickEvent.
 */
public class ArcView extends View {

	public interface ArcViewClickEvent {
		void clickText(String text);
	}

	/** Reads the value and the text of each item. */
	public abstract class ArcViewAdapter<T> {
		public abstract double getValue(T obj);

		public abstract String getText(T obj);

		/**
		 * Being an inner class, an adapter is created from a view, as arcView.new
		 * ArcViewAdapter<T>() {...}. setData replaces both lists in step, so index i of values and
		 * texts is the same item, and a null list clears the chart.
		 */
		public void setData(List<T> list) {
			values.clear();
			texts.clear();
			if (list != null) {
				for (T t : list) {
					values.add(getValue(t));
					texts.add(getText(t));
				}
			}
			invalidate();
		}
	}

	private final List<Double> values = new ArrayList<Double>();
	private final List<String> texts = new ArrayList<String>();
	private int maxNum = Integer.MAX_VALUE;
	private int radius = 200;
	private int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
	private int textColor = Color.WHITE;
	private int elseColor = Color.GRAY;
	private int lineColor = Color.WHITE;
	private int centerRadius = 0;
	private int centerColor = Color.WHITE;
	private boolean isShowPercent = true;
	private boolean isShowText = true;
	private ArcViewClickEvent clickEvent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ArcView(Context context) {
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setCenterCircleParams(int radius, int color) {
		centerRadius = radius;
		centerColor = color;
		invalidate();
	}

	public void setElseColor(int elseColor) {
		this.elseColor = elseColor;
		invalidate();
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		invalidate();
	}

	public void setIsShowpercent(boolean show) {
		isShowPercent = show;
		invalidate();
	}

	public void setIsShowText(boolean show) {
		isShowText = show;
		invalidate();
	}

	public void setArcViewClickEvent(ArcViewClickEvent event) {
		clickEvent = event;
	}

	private double total() {
		double sum = 0;
		for (Double v : values) {
			sum += v;
		}
		return sum;
	}

	/** The slice under the given angle (degrees clockwise from 12 o'clock), or -1. */
	private int sliceAt(double angle) {
		double sum = total();
		double start = 0;
		// sum > 0 ends the walk at once when the lists are empty or all values are zero, so no
		// slice is found.
		for (int i = 0; i < values.size() && sum > 0; i++) {
			double sweep = values.get(i) / sum * 360;
			// Ranges are half-open. Example: values {1, 3} give sweeps 90 and 270, so angle 90
			// falls in slice 1.
			if (angle >= start && angle < start + sweep) {
				return i;
			}
			start += sweep;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions ask for the diameter plus the horizontal padding, and resolveSize lets
		// an exact or smaller parent limit win.
		int size = radius * 2 + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// r is capped at half the smaller side so the pie still fits when the view is measured
		// smaller than 2*radius.
		float r = Math.min(radius, Math.min(cx, cy));
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		double sum = total();
		// Canvas angles run clockwise from 3 o'clock, so -90 starts the first slice at 12 o'clock,
		// the same zero that sliceAt uses.
		float start = -90;
		for (int i = 0; i < values.size() && sum > 0; i++) {
			float sweep = (float) (values.get(i) / sum * 360);
			paint.setStyle(Paint.Style.FILL);
			// Slices from index maxNum on, and every slice when colors is empty, take elseColor.
			// The others cycle through colors, so with four colours slice 4 reuses colors[0].
			paint.setColor(i < maxNum && colors.length > 0 ? colors[i % colors.length] : elseColor);
			canvas.drawArc(oval, start, sweep, true, paint);
			// The same wedge is drawn again as an outline in lineColor, separating neighbouring
			// slices.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(lineColor);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (isShowText && i < maxNum) {
				String text = texts.get(i) == null ? "" : texts.get(i);
				if (isShowPercent) {
					// Each percent is rounded on its own. Example: values {1, 1, 1} each show 33%,
					// which totals 99.
					text += Math.round(values.get(i) / sum * 100) + "%";
				}
				double mid = Math.toRadians(start + sweep / 2);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				// The text starts, left-aligned on its baseline, at 70% of the radius along the
				// slice's middle angle.
				canvas.drawText(text, (float) (cx + r * 0.7 * Math.cos(mid)), (float) (cy + r * 0.7 * Math.sin(mid)), paint);
			}
			start += sweep;
		}
		// The centre circle is painted over the slices, turning the pie into a ring, and taps
		// inside it are ignored.
		if (centerRadius > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(centerColor);
			canvas.drawCircle(cx, cy, centerRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickEvent != null && event.getAction() == MotionEvent.ACTION_UP) {
			double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
			// In screen coordinates atan2 gives degrees clockwise from 3 o'clock. Adding 90 moves
			// zero to 12 o'clock, and +360 then % 360 maps the result into [0, 360). A tap
			// straight right of the centre gives 0 + 90 = 90.
			double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
			double d = Math.hypot(dx, dy);
			// The hit radius uses the same min as onDraw's r, so taps outside the drawn pie, or
			// inside the centre hole, give -1.
			int i = d > Math.min(radius, Math.min(getWidth(), getHeight()) / 2f) || d < centerRadius ? -1 : sliceAt(angle);
			if (i >= 0) {
				clickEvent.clickText(texts.get(i));
			}
			return true;
		}
		// With a listener set, every event is consumed, which keeps the gesture coming to this
		// view until ACTION_UP.
		return clickEvent != null || super.onTouchEvent(event);
	}
}
