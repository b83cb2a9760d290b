/*
 * Rows are created in code with the same look, and which rows appear depends only on type. A
 * context that does not implement IDialogOnclickInterface gets a menu whose taps do nothing except
 * close the dialog on delete.
 */
package cc.cybenia.edu.zksc.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The long-press menu of a message: 复制 (text messages only), a middle action (转发, or the text
 * given, e.g. 重新发送; not for voice) and 删除. Each choice calls the IDialogOnclickInterface that
 * the context implements.
 */
public class MyDialog extends Dialog {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    /**
     * Any other type value behaves like image: it gets the middle action and delete, but no copy.
     */
    public static final int TYPE_VOICE = 2;

    public interface IDialogOnclickInterface {
        void leftOnclick();

        void rightOnclick();

        void midOnclick();
    }

    public MyDialog(Context context, int theme, int type) {
        this(context, theme, type, "转发");
    }

    public MyDialog(Context context, int theme, int type, String midText) {
        super(context, theme);
        // Resolved once. A null callback makes every tap a no-op, apart from dismissing on delete.
        final IDialogOnclickInterface callback = context instanceof IDialogOnclickInterface
                ? (IDialogOnclickInterface) context : null;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (type == TYPE_TEXT) {
            root.addView(item(context, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy and the middle action do not dismiss the dialog here; only delete does.
                    if (callback != null) callback.leftOnclick();
                }
            }));
        }
        if (type != TYPE_VOICE) {
            root.addView(item(context, midText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) callback.midOnclick();
                }
            }));
        }
        root.addView(item(context, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the dialog is closed even if the callback
                // opens something else or throws.
                dismiss();
                if (callback != null) callback.rightOnclick();
            }
        }));
        setContentView(root);
    }

    private static TextView item(Context context, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        // 14 dp is converted to px. At density 2.0 this is 28, giving 28 px top and bottom and 56
        // px left and right.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        // The size is in sp, the default unit of setTextSize.
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setOnClickListener(listener);
        return tv;
    }
}
