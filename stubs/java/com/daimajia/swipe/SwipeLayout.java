/*
 * Stand-in for the AndroidSwipeLayout library's com.daimajia.swipe.SwipeLayout. Maven Central serves
 * com.daimajia.swipelayout:library 1.2.0, but it is built on the old android.support libraries that
 * this AndroidX build cannot have. Written from the app's calls: the first child is the bottom view
 * (the actions), the last child the surface. Dragging the surface to the left uncovers the bottom
 * view; let go past half way it opens, else it closes. Listeners hear every step; with
 * clickToClose a tap on an open surface closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int w = bottomView.getMeasuredWidth();
            int r = getWidth() - getPaddingRight();
            bottomView.layout(r - w, bottomView.getTop(), r, bottomView.getBottom());
        }
    }

    public void open() {
        if (getSurfaceView() == null) {
            return;
        }
        boolean wasOpen = opened;
        opened = true;
        if (!wasOpen) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartOpen(this);
            }
        }
        setOffset(-getDragDistance());
        if (!wasOpen) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        if (getSurfaceView() == null) {
            return;
        }
        boolean wasOpen = opened;
        opened = false;
        if (wasOpen) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartClose(this);
            }
        }
        setOffset(0);
        if (wasOpen) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
        }
    }

    /**
     * Sets the translation at once. The library's open and close slide the surface there with a
     * ViewDragHelper animation unless told not to, so this stub shows no settling motion.
     */
    private void setOffset(float offset) {
        View surface = getSurfaceView();
        surface.setTranslationX(offset);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, (int) offset, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = getSurfaceView().getTranslationX();
                dragging = false;
                // a tap on the open surface closes it instead of reaching the surface's children
                return clickToClose && opened && ev.getX() < getWidth() - getDragDistance();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a leftward drag is handled, clamped between minus the bottom view's width
                // and 0. The library also supports right, top and bottom drag edges.
                float offset = Math.max(-getDragDistance(), Math.min(0, startOffset + ev.getX() - downX));
                if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    setOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both velocities are always 0 in this stub. The library reports the release speed
                // measured by its ViewDragHelper, so a listener that judges a fling by speed never
                // sees one here.
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onHandRelease(this, 0, 0);
                }
                if (!dragging) {
                    close();
                } else if (-getSurfaceView().getTranslationX() > getDragDistance() / 2f) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
