/*
 * Draws a column of 27 index letters in equal rows and turns the finger's height into one of them.
 * onTouchEvent keeps the selected row, which onDraw highlights. It reports a letter only when the
 * finger enters a new row, and it reports the lift when the touch ends.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The letter index beside a contact list: touching a letter tells the listener which one. */
public class AssortView extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	private int selected = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight() / (float) LETTERS.length;
		// The text size is 80% of a row's height or of the view's width, whichever is smaller, so
		// the letters fit both ways.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selected ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
			// Each baseline sits 20% of a row above that row's bottom edge.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: on a 540 px tall view each row is 20 px, so y = 45 gives index 2, "C".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			selected = -1;
			if (listener != null) {
				listener.onTouchAssortUP();
			}
		} else if (index >= 0 && index < LETTERS.length && index != selected) {
			selected = index;
			if (listener != null) {
				listener.onTouchAssortListener(LETTERS[index]);
			}
		}
		invalidate();
		// Always consuming the event keeps the move and up events coming to this view.
		return true;
	}

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String string);

		void onTouchAssortUP();
	}
}
