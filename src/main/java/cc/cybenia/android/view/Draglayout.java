package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's container layout; it holds its children like a FrameLayout. Its first child is
 * the side menu, shown by open() and hidden by close().
 */
public class Draglayout extends FrameLayout {
    public Draglayout(Context context) {
        super(context);
    }

    public Draglayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Draglayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View menu;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            menu = getChildAt(0);
            menu.setVisibility(GONE);
        }
    }

    public void open() {
        if (menu != null) {
            menu.setVisibility(VISIBLE);
            menu.bringToFront();
        }
    }

    public void close() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }
}
