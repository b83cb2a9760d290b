/*
 * One side-menu row with an icon, a title and a trailing image. Its view fields stay null until
 * ResideMenuItem_ inflates residemenu_item and binds them, so buildView must only be called on a
 * row built or inflated through ResideMenuItem_.
 */
package cc.cybenia.edu.zksc.ResideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

public class ResideMenuItem extends LinearLayout {
    /**
     * item icon
     */
    ImageView iv_icon;
    /**
     * item title
     */
    TextView tv_title;
    ImageView iv_go;

    public ResideMenuItem(Context context) {
        super(context);
    }

    public ResideMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the icon, the title and the trailing image.
     *
     * @param icon
     * @param title
     * @param lay
     */
    public void buildView(int icon, String title, int lay) {
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
        // The design size 36 is scaled to the screen width and set in raw pixels.
        int tvNamePx = AutoUtils.getPercentWidthSize(36);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNamePx);
        iv_go.setImageResource(lay);
    }

    /**
     * Does the same as the String overload, but title is a string resource id.
     */
    public void buildView(int icon, int title, int lay) {
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
        int tvNamePx = AutoUtils.getPercentWidthSize(36);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNamePx);
        iv_go.setImageResource(lay);
    }

}
