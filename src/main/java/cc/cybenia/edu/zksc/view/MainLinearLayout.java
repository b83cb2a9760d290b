/*
 * LinearLayout that keeps its parent from intercepting vertical drags and lets it intercept
 * horizontal ones, judged from the displacement since the last ACTION_DOWN; every event is then
 * dispatched as usual.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainLinearLayout extends LinearLayout{

    private float startX;
    private float startY;

    public MainLinearLayout(Context context) {
        super(context);
    }

    public MainLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction is not masked, so multi-touch pointer actions fall into default and leave the
        // last request in place.
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move and up of the gesture.
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();

                float dx = Math.abs(endX - startX);
                float dy = Math.abs(endY - startY);
                // A drag more vertical than horizontal (e.g. dx 5, dy 20) asks the parent not to
                // intercept, so the gesture stays with this layout; a tie or a mostly horizontal
                // drag lets the parent intercept again.
                if(dy > dx){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
