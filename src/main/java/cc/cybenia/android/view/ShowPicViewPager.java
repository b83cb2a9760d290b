package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The picture viewer's pager. setTouch(false) stops swiping between pictures (while a picture's
 * save menu is open), setTouch(true) allows it again.
 */
public class ShowPicViewPager extends ViewPager {
    private boolean touch = true;

    public ShowPicViewPager(Context context) {
        super(context);
    }

    public ShowPicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touch && super.onTouchEvent(ev);
    }
}
