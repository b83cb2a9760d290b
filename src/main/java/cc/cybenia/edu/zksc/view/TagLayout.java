/*
 * Flows the visible children into rows. onMeasure measures each child and adds up the row heights
 * to size the layout, and onLayout applies the same wrap rule again to place the children, so the
 * two passes must keep the same break condition. A child starts a new row when the current row
 * already holds something and its width would pass the inner width. mSpacing separates neighbours
 * within a row and also separates the rows. GONE children take no space in either pass.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right and starts a new row when a row is full.
 */
public class TagLayout extends ViewGroup {

    /**
     * Gap in pixels between tags and between rows: 8 dp scaled by the screen density, e.g. 24 px
     * at density 3.0.
     */
    private int mSpacing;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast truncates, so a density of 1.5 gives 12 px.
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is nothing to wrap against, so during measuring every
        // child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild passes this layout's specs less its padding, so a single child can be
            // as wide as the whole inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the row from leaving an empty row before it;
            // such a child sits alone on its row and may overflow. Example: inner width 300,
            // spacing 24, two children of 140: after the first, x is 164, and 164 + 140 = 304 >
            // 300, so the second child wraps.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // x always carries one trailing spacing, which the next line takes off again to get
            // the row's real right edge.
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is added here because a row is only closed when a later child wraps; with
        // no visible children only the padding is left.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width keeps the given size; otherwise the layout asks for the widest row plus
        // padding, and resolveSize clamps that to an AT_MOST limit.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner width taken from the final bounds; it matches the measure pass only if the layout
        // got the width it was measured against.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Placement always wraps against the real width, even if measuring ran unbounded.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Each child is aligned to the top of its row; shorter children are not centred
            // vertically.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
