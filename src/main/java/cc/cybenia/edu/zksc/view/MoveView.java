/*
 * Lets the user drag this image around its parent and still tap it. ACTION_DOWN records the
 * finger's screen position and the view's position. ACTION_MOVE starts a drag once the finger
 * passes the touch slop, then moves the view by the finger's offset, kept within the parent.
 * ACTION_UP calls performClick only if no drag began.
 */
package cc.cybenia.edu.zksc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A floating button that the finger can drag anywhere inside its parent; a touch that does not
 * move beyond the touch slop is a click.
 */
public class MoveView extends ImageView {
	private final int touchSlop;
	private float downX, downY, startX, startY;
	private boolean dragging;

	public MoveView(Context context) {
		this(context, null);
	}

	public MoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because view-relative ones would shift as the view
			// moves under the finger.
			downX = event.getRawX();
			downY = event.getRawY();
			startX = getX();
			startY = getY();
			dragging = false;
			setPressed(true);
			// Returning true on ACTION_DOWN is what delivers the later move and up events to this
			// view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
			if (!dragging && Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
				setPressed(false);
			}
			if (dragging) {
				View parent = (View) getParent();
				float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - getWidth();
				float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - getHeight();
				// Clamping to between 0 and the parent's size minus the view's own size keeps the
				// view fully inside the parent. A parent smaller than the view pins it at 0.
				setX(Math.max(0, Math.min(maxX, startX + dx)));
				setY(Math.max(0, Math.min(maxY, startY + dy)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
