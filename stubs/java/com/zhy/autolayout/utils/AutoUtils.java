/*
 * Stand-in for the AutoLayout library's com.zhy.autolayout.utils.AutoUtils (no Maven registry serves
 * that library). Scales sizes given for the design width (AutoLayoutConifg) to the screen width:
 * a view's width/height, margins, paddings and text size. A view is scaled once, however often a
 * list adapter hands it in again.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private static AutoLayoutConifg config() {
        return AutoLayoutHelper.mAutoLayoutConifg != null ? AutoLayoutHelper.mAutoLayoutConifg
                : AutoLayoutConifg.getInstance();
    }

    /** A size drawn for the design width, in pixels of this screen. */
    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg c = config();
        return (int) ((long) val * c.getScreenWidth() / c.getDesignWidth());
    }

    /** The same, for the screen width of the given context. */
    public static int getPercentWidthSize(int val, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((long) val * screenWidth / config().getDesignWidth());
    }

    /** Width, height, margins, paddings and text sizes of the view and its children. */
    public static void auto(View view) {
        if (!SCALED.add(view)) {
            return;
        }
        scaleSize(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            mp.setMargins(getPercentWidthSize(mp.leftMargin), getPercentWidthSize(mp.topMargin),
                    getPercentWidthSize(mp.rightMargin), getPercentWidthSize(mp.bottomMargin));
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentWidthSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentWidthSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) tv.getTextSize()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    /** Width and height of the view (fixed sizes only; match_parent and wrap_content stay). */
    public static void autoSize(View view) {
        if (SCALED.add(view)) {
            scaleSize(view);
        }
    }

    private static void scaleSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp.width > 0) {
            lp.width = getPercentWidthSize(lp.width);
        }
        if (lp.height > 0) {
            lp.height = getPercentWidthSize(lp.height);
        }
    }
}
