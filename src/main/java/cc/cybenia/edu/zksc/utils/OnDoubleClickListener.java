/*
 * Touch listener that counts ACTION_DOWN events and calls DoubleClickCallback when two presses
 * land less than 500 ms apart. It returns true for every event, so it consumes all touches on the
 * view it is attached to.
 */
package cc.cybenia.edu.zksc.utils;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnDoubleClickListener implements View.OnTouchListener{

    private final String TAG = getClass().getSimpleName();

    private DoubleClickCallback mCallback;

    /**
     * The callback receives this stored view, not the view passed to onTouch.
     */
    private View view;

    //记录按下的次数
    private int count = 0;
    //第一次点击时间
    private long firClick = 0;
    //第二次点击的时间
    private long secClick = 0;
    // 双击的第二下Touch 到 第一下Touch的间隔要小于此值，才被当成双击
    private final int interval = 500;

    public OnDoubleClickListener(DoubleClickCallback mCallback, View view) {
        this.mCallback = mCallback;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                count++;
                if (1 == count) {
                    firClick = System.currentTimeMillis();
                } else if (2 == count) {
                    secClick = System.currentTimeMillis();
                    // Example: presses at 1000 ms and 1300 ms give a 300 ms gap, under 500, so
                    // they count as a double click. Presses at 1000 and 1700 fail the check, and
                    // the second press becomes the first of a new pair.
                    if (secClick - firClick < interval) {
                        //点击间隔小于interval，立即执行onDoubleClick回调
                        if(mCallback!=null)
                        mCallback.onDoubleClick(view);
                        count = 0;
                        firClick = 0;
                    } else {
                        //点击间隔不小于interval，重置双击状态
                        firClick = secClick;
                        count = 1;
                    }
                    secClick = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }
    public interface DoubleClickCallback{
        void onDoubleClick(View view);
    }
}
