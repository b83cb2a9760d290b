package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The tip line of a screen ("已为您加载最新数据" ...): setting a text shows the tip, and it hides
 * itself again after a short time.
 */
public class TipTextView extends TextView {

    private static final long SHOW_TIME = 2500;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text != null && text.length() > 0) {
            removeCallbacks(mHide);
            setVisibility(View.VISIBLE);
            postDelayed(mHide, SHOW_TIME);
        }
    }
}
