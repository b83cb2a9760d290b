package cc.cybenia.edu.zksc.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Measures how much room a text takes in a TextView before it is shown.
 */
public class AlxTextView {

    /**
     * Lays text out with the text view's paint at the given width, at most maxLines lines, and
     * returns {width of the widest line, height of those lines} in pixels.
     */
    public static int[] measureTextViewHeight(TextView textView, String text, int width, int maxLines) {
        if (text == null) {
            text = "";
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), Math.max(1, width),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int lines = Math.min(layout.getLineCount(), maxLines);
        int w = 0;
        for (int i = 0; i < lines; i++) {
            w = Math.max(w, (int) Math.ceil(layout.getLineWidth(i)));
        }
        return new int[]{w, layout.getLineTop(lines)};
    }
}
