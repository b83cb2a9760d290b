package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: the subclass builds its content in generateCustomView, and the popup
 * spans the screen width, takes the focus and closes on a touch outside. A subclass that is also
 * an OnDismissListener is told when the popup closes.
 */
public abstract class ZPopupWindow extends PopupWindow {

    protected Context mContext;

    public ZPopupWindow(Context context) {
        super(context);
        mContext = context;
        setContentView(generateCustomView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (this instanceof OnDismissListener) {
            setOnDismissListener((OnDismissListener) this);
        }
    }

    /**
     * Builds the popup's content view.
     */
    protected abstract View generateCustomView(Context context);

    /**
     * Shows the popup right under anchor, moved down by yOffset pixels.
     */
    public void showViewBottom(View anchor, int yOffset) {
        showAsDropDown(anchor, 0, yOffset);
    }
}
