/*
 * Extends GridView with press-and-drag reordering and a measured height that fits every row. A
 * long press records the pressed position in mDragPosition; while it is set, each move over a
 * different cell calls the adapter's reOrder from the current position to the new one and the drag
 * follows the item, and lifting or cancelling clears it. mRequest decides whether the long press
 * also stops enclosing views from intercepting the touch stream.
 */
package cc.cybenia.edu.zksc.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The attachment grid of the "add" screens. It shows all its rows (its parent scrolls), and a
 * long press on an item starts dragging it: moving over another item reorders them through the
 * adapter's DragAdapterInterface. setOnItemLongClickListener(null) turns dragging off.
 */
public class DragGridView extends GridView {

    /**
     * INVALID_POSITION means no drag is running; onTouchEvent takes the drag path only while this
     * holds a real position.
     */
    private int mDragPosition = INVALID_POSITION;
    private boolean mRequest = true;

    private final OnItemLongClickListener mStartDrag = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves the long press unconsumed and starts no drag, so an adapter
            // without reOrder gets plain grid behaviour.
            if (!(getAdapter() instanceof DragAdapterInterface)) {
                return false;
            }
            mDragPosition = position;
            if (mRequest && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    };

    public DragGridView(Context context) {
        super(context);
        setOnItemLongClickListener(mStartDrag);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(mStartDrag);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener(mStartDrag);
    }

    /**
     * Whether a drag asks the parents (a scroll view) to leave the touch events to the grid.
     */
    public void setrequest(boolean request) {
        mRequest = request;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition != INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    ListAdapter adapter = getAdapter();
                    // Example: dragging from cell 2 over cell 5 calls reOrder(2, 5) and sets the
                    // position to 5; moving on to 6 calls reOrder(5, 6), so each step starts where
                    // the item last landed. Moves over gaps or the same cell change nothing.
                    if (to != INVALID_POSITION && to != mDragPosition && adapter instanceof DragAdapterInterface) {
                        ((DragAdapterInterface) adapter).reOrder(mDragPosition, to);
                        mDragPosition = to;
                        invalidateViews();
                    }
                    // Consuming the move without calling super keeps the grid from scrolling or
                    // moving its selection while an item is dragged.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragPosition = INVALID_POSITION;
                    // The parent is released whether or not mRequest made it hold, and the event
                    // still reaches super so the grid ends its own press handling.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec packs its mode into the top two bits, so MAX_VALUE >> 2 is the largest
        // size it can carry; with AT_MOST the grid measures all its rows instead of scrolling
        // inside itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
