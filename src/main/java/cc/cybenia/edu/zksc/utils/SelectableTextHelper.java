/*
 * Word selection for a TextView, driven by calls to showSelectView with a touch point. The
 * constructor takes over the view's touch listener, which records the last touch, and its click
 * listener, which clears the selection. showSelectView finds the word at the point, selectText
 * marks it with a BackgroundColorSpan, and showOperateWindow shows the bar near the touch. mStart
 * and mEnd hold the range the copy button reads.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lets a long press select text of a TextView: the word under the finger (or the whole text) is
 * highlighted in the selected colour and a small bar offers 复制 (copy to the clipboard) and 全选.
 */
public class SelectableTextHelper {

    /**
     * Set to false after a show, and back to true by hideSelectView or when an outside touch
     * dismisses the popup.
     */
    public boolean isHide = true;
    /**
     * The last touch point in view coordinates, updated on every touch; it also positions the bar.
     */
    public int mTouchX;
    public int mTouchY;

    private final TextView mTextView;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    private final float mCursorHandleSize;
    private BackgroundColorSpan mSpan;
    private int mStart;
    private int mEnd;
    /**
     * Created on the first show and reused after that.
     */
    private PopupWindow mOperateWindow;

    private SelectableTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mSelectedColor = builder.mSelectedColor;
        mCursorHandleColor = builder.mCursorHandleColor;
        mCursorHandleSize = builder.mCursorHandleSizeInDp;
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
                // Returning false leaves the event to the view, so clicks and long presses still
                // fire.
                return false;
            }
        });
        // Replaces any click listener already on the TextView; a plain tap clears the selection.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelectionInfo();
                hideSelectView();
            }
        });
    }

    /**
     * Selects the word at (x, y) of the text view and shows the copy bar.
     */
    public void showSelectView(int x, int y) {
        hideSelectView();
        resetSelectionInfo();
        CharSequence text = mTextView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // A point past the text is clamped to the last character: a tap right of "ab cd" may give
        // offset 5, which becomes 4.
        int offset = mTextView.getOffsetForPosition(x, y);
        if (offset < 0 || offset >= text.length()) {
            offset = Math.max(0, text.length() - 1);
        }
        int start = offset;
        int end = offset + 1;
        // Both loops grow only when the tapped character is a letter or digit. In "ab cd", a tap
        // on 'c' (offset 3) selects 3 to 5 ("cd"), while a tap on the space selects just the
        // space.
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)) && Character.isLetterOrDigit(text.charAt(offset))) {
            start--;
        }
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)) && Character.isLetterOrDigit(text.charAt(offset))) {
            end++;
        }
        selectText(start, end);
        showOperateWindow();
        isHide = false;
    }

    /**
     * Removes the highlight of the current selection.
     */
    public void resetSelectionInfo() {
        CharSequence text = mTextView.getText();
        // The span can only be removed from Spannable text; zeroing the range makes copy do
        // nothing until a new selection.
        if (mSpan != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(mSpan);
        }
        mSpan = null;
        mStart = 0;
        mEnd = 0;
    }

    /**
     * Hides the copy bar.
     */
    public void hideSelectView() {
        isHide = true;
        if (mOperateWindow != null) {
            mOperateWindow.dismiss();
        }
    }

    private void selectText(int start, int end) {
        // setSpan needs a Spannable, so plain text is first set again as a SPANNABLE buffer.
        if (!(mTextView.getText() instanceof Spannable)) {
            mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        }
        Spannable spannable = (Spannable) mTextView.getText();
        mStart = start;
        mEnd = Math.min(end, spannable.length());
        mSpan = new BackgroundColorSpan(mSelectedColor);
        spannable.setSpan(mSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showOperateWindow() {
        final Context context = mTextView.getContext();
        if (mOperateWindow == null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setBackgroundColor(mCursorHandleColor);
            // Horizontal padding is half the handle size in dp, and vertical padding is half of
            // that: the default 24 gives 12dp and about 6dp.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCursorHandleSize / 2, context.getResources().getDisplayMetrics());
            TextView copy = new TextView(context);
            copy.setText("复制");
            copy.setTextColor(Color.WHITE);
            copy.setPadding(pad, pad / 2, pad, pad / 2);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = mTextView.getText();
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only a non-empty range, then clears the selection and the bar in
                    // either case.
                    if (clip != null && mEnd > mStart) {
                        clip.setPrimaryClip(ClipData.newPlainText(text.subSequence(mStart, mEnd), text.subSequence(mStart, mEnd)));
                        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                    }
                    resetSelectionInfo();
                    hideSelectView();
                }
            });
            TextView all = new TextView(context);
            all.setText("全选");
            all.setTextColor(Color.WHITE);
            all.setPadding(pad, pad / 2, pad, pad / 2);
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the whole text in place; the bar stays up, so the next copy takes
                    // all of it.
                    resetSelectionInfo();
                    selectText(0, mTextView.getText().length());
                }
            });
            bar.addView(copy);
            bar.addView(all);
            mOperateWindow = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            mOperateWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The popup is not focusable, and an outside touch dismisses it, which resets isHide
            // through the listener.
            mOperateWindow.setOutsideTouchable(true);
            mOperateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isHide = true;
                }
            });
        }
        // showAtLocation needs the view to be attached to a window; without a window token, no bar
        // is shown.
        if (mTextView.getWindowToken() != null) {
            int[] location = new int[2];
            mTextView.getLocationInWindow(location);
            // The bar sits two line heights above the touch, clamped to the window top: a view at
            // y 300, a touch at 40 and a line height of 50 give 240.
            mOperateWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, location[0] + mTouchX, Math.max(0, location[1] + mTouchY - mTextView.getLineHeight() * 2));
        }
    }

    public static class Builder {
        private final TextView mTextView;
        private int mCursorHandleColor = 0xFF1379D6;
        private int mSelectedColor = 0xFFAFE1F4;
        private float mCursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            mCursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            mCursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public Builder setSelectedColor(int selectedBgColor) {
            mSelectedColor = selectedBgColor;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
