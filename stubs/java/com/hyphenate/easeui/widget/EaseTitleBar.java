package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. The title bar: back, title, one right button. */
public class EaseTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView title;
    private final ImageView right;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("返回");
        back.setPadding(24, 24, 24, 24);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        right = new ImageView(context);
        addView(back);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(96, 96));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setRightImageResource(int resId) {
        right.setImageResource(resId);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setOnBackPressListener(final OnBackPressListener listener) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackPress(v);
            }
        });
    }

    public interface OnBackPressListener {
        void onBackPress(View view);
    }
}
