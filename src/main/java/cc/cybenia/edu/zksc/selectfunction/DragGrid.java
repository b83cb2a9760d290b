/*
 * Lets a grid item be moved by a long press followed by a release over another item. The
 * long-click listener records the pressed position only in edit mode. When the finger lifts,
 * onTouchEvent turns the lift point into a target position and reports the pair to the listener.
 * setIsEdit and a cancelled gesture clear the recorded position, so each report needs a fresh long
 * press.
 */
package cc.cybenia.edu.zksc.selectfunction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The grid of the teacher's often used functions. In edit mode an item held down can be dragged onto
 * another place; when it is let go, the listener hears from which position to which.
 */
public class DragGrid extends GridView {

    /**
     * Receives adapter positions that always differ and both name existing items.
     */
    public interface DragStopListener {
        void onDragStop(int fromNum, int toNum);
    }

    private DragStopListener dragStopListener;
    private boolean isEdit;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Outside edit mode, returning false leaves the long press unconsumed and records
                // nothing.
                if (!isEdit) {
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        dragPosition = AdapterView.INVALID_POSITION;
    }

    public void setOnDragStopListener(DragStopListener dragStopListener) {
        this.dragStopListener = dragStopListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPosition = AdapterView.INVALID_POSITION;
        }
        // Example: a long press on item 2 then a lift over item 5 gives onDragStop(2, 5); a lift
        // over item 2 or over a gap reports nothing. In every case the up event is consumed here
        // and super never sees it.
        if (dragPosition != AdapterView.INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            int from = dragPosition;
            dragPosition = AdapterView.INVALID_POSITION;
            if (to != AdapterView.INVALID_POSITION && to != from && dragStopListener != null) {
                dragStopListener.onDragStop(from, to);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The grid shows all its rows; the screen around it scrolls. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits a MeasureSpec leaves
        // beside its mode, so AT_MOST lets GridView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
