package cc.cybenia.edu.zksc.selectfunction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of the other functions: it shows all its rows; the screen around it scrolls. */
public class OtherGridView extends GridView {

    public OtherGridView(Context context) {
        super(context);
    }

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
