/*
 * Rewrites the text with a newline wherever the next character would overflow the available width,
 * then lets TextView measure the rewritten text. onMeasure does this only when the width is
 * bounded. The mSplitting flag marks the nested setText so that it does not split again. Because
 * the text itself is replaced, getText afterwards returns the split form.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its text at any character where a line is full, instead of only at
 * spaces, so names and class names fill each line.
 */
public class AutoSplitTextView extends TextView {

    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (!mSplitting && available > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            String raw = getText().toString();
            String split = split(raw, getPaint(), available);
            // Text already split for this width splits to itself, so setText is skipped and
            // measuring does not loop.
            if (!split.equals(raw)) {
                mSplitting = true;
                setText(split);
                mSplitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String split(String text, Paint paint, float width) {
        // Carriage returns are dropped, and the limit -1 keeps trailing empty lines, so existing
        // breaks, blank ones too, survive.
        String[] lines = text.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            float used = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float cw = paint.measureText(String.valueOf(c));
                // used > 0 lets a character wider than the whole width sit alone on its line
                // instead of leaving an empty line. Example: width 100 with 30 px characters:
                // after three characters used is 90, the fourth would reach 120, so a newline goes
                // before it.
                if (used + cw > width && used > 0) {
                    sb.append('\n');
                    used = 0;
                }
                sb.append(c);
                used += cw;
            }
            if (l < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
