/*
 * Folds and unfolds the content by animating this layout's own LayoutParams height. initExpand
 * sets the state without animation. expand measures the content with unlimited height to find the
 * target height, and collapse targets 0. Both call animateHeight, which cancels any running
 * animation so that only one drives the height, starts from the height currently set, and keeps
 * isOver false until the end. When an expansion ends, the height returns to WRAP_CONTENT, so later
 * content changes resize the layout.
 */
package cc.cybenia.edu.zksc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that folds its content away (height 0) and unfolds it with a short height animation.
 * isOver() is false while an animation runs.
 */
public class UMExpandLayout extends FrameLayout {

    private static final long DURATION = 300;

    /**
     * State the last call asked for; it changes at once, not when the animation ends.
     */
    private boolean isExpand;
    /**
     * True while no animation is running; starts true.
     */
    private boolean isOver = true;
    private ValueAnimator mAnimator;

    public UMExpandLayout(Context context) {
        super(context);
    }

    public UMExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UMExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the starting state without animation.
     */
    public void initExpand(boolean expand) {
        isExpand = expand;
        setHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void expand() {
        isExpand = true;
        // Measures at the current width (at least 1 px, since the width is 0 before the first
        // layout) with unlimited height, so the children report their full height even while the
        // layout is folded.
        measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int target = 0;
        // Takes the tallest child because FrameLayout stacks its children; child margins are not
        // added.
        for (int i = 0; i < getChildCount(); i++) {
            target = Math.max(target, getChildAt(i).getMeasuredHeight());
        }
        // Example: children of 120 and 80 px with 10 px padding top and bottom animate from the
        // current height to 140.
        animateHeight(currentHeight(), target + getPaddingTop() + getPaddingBottom(), true);
    }

    public void collapse() {
        isExpand = false;
        animateHeight(currentHeight(), 0, false);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isOver() {
        return isOver;
    }

    private int currentHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A negative height means MATCH_PARENT or WRAP_CONTENT, so the laid-out height is used
        // instead; e.g. an expanded layout at WRAP_CONTENT starts its collapse from getHeight().
        return lp != null && lp.height >= 0 ? lp.height : getHeight();
    }

    private void animateHeight(int from, int to, final boolean wrapAtEnd) {
        if (mAnimator != null) {
            // Cancelling a running animator also fires its onAnimationEnd, which sets isOver true
            // and may set WRAP_CONTENT. The next line resets isOver, and the new animation's first
            // frame writes over the height.
            mAnimator.cancel();
        }
        isOver = false;
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value into the LayoutParams, and setLayoutParams then asks
                // for a new layout.
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an expansion ends at WRAP_CONTENT; a collapse stays at 0.
                if (wrapAtEnd) {
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                isOver = true;
            }
        });
        mAnimator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            // If there are no params yet, new ones are made with MATCH_PARENT width.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        setLayoutParams(lp);
    }
}
