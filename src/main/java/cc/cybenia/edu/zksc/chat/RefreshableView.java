/*
 * A vertical LinearLayout that adds a hidden text header above its children and turns a downward
 * drag on a list child into a refresh. onInterceptTouchEvent takes over the gesture once the list
 * is scrolled to its top and the finger has moved down more than 10 px. From then on, onTouchEvent
 * updates the header and reports the pull distance. Releasing past PULL_DISTANCE starts onRefresh
 * on a new thread. The refreshing flag blocks new pulls until finishRefreshing clears it.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down-to-refresh around a list: when the list (the child with the id given to
 * setOnRefreshListener) is at its top and is pulled down far enough, the listener's onRefresh runs
 * on a background thread; finishRefreshing hides the header and calls onRefreshed.
 */
public class RefreshableView extends LinearLayout {
    /**
     * The distance is measured in raw screen pixels between the down point and the current point.
     */
    private static final int PULL_DISTANCE = 120;
    private final TextView header;
    private PullToRefreshListener listener;
    private AbsListView list;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉加载更多");
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * findViewById searches this layout's children, so call this after they are inflated. The view
     * with that id must be an AbsListView, or the cast fails.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
        this.list = (AbsListView) findViewById(id);
    }

    /**
     * This returns true when there is no list, when the list is empty, or when its first item is
     * visible and not scrolled above the top padding.
     */
    private boolean atTop() {
        return list == null || list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /**
     * ACTION_DOWN only records the start point. Once a move qualifies, returning true makes the
     * rest of the gesture go to onTouchEvent instead of the list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && atTop() && ev.getRawY() - downY > 10) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is measured from the down point recorded during interception. For example, with a
        // down at y=500 and a move to y=650, dy is 150, which is more than 120, so the header
        // shows the release text and onPullDown(true) is called.
        float dy = ev.getRawY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    header.setVisibility(VISIBLE);
                    header.setText(dy > PULL_DISTANCE ? "释放立即加载" : "下拉加载更多");
                    if (listener != null) {
                        listener.onPullDown(dy > PULL_DISTANCE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing short of the threshold, or releasing when no pull was taken over, just
                // hides the header again.
                if (pulling && dy > PULL_DISTANCE) {
                    refresh();
                } else {
                    header.setVisibility(GONE);
                }
                pulling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Each refresh starts a new thread. onRefresh therefore must not touch views, and the header
     * stays visible until finishRefreshing.
     */
    private void refresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.setText("正在加载...");
        new Thread() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }.start();
    }

    /** Hides the header and calls onRefreshed; call it on the UI thread when onRefresh is done. */
    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
        if (listener != null) {
            listener.onRefreshed();
        }
    }

    public interface PullToRefreshListener {
        /** Runs on a background thread. */
        void onRefresh();

        void onRefreshed();

        void onPullDown(boolean above);

        void leftSliding();

        void rightSliding();
    }
}
