/*
 * Shows a dialog anchored to the bottom of the screen, with an optional custom layout above two
 * NumberPicker wheels, and reports the chosen wheel positions. The Builder collects the context,
 * listener, layout and starting selections, and the constructor assembles the views and the dialog
 * once. setPicker fills the first wheel and, when second-level lists are given, fills the second
 * wheel from the list at the first wheel's position. Turning the first wheel refills the second
 * wheel at position 0. returnData reads both wheels and calls the listener.
 */
package cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.model.IPickerViewData;

/**
 * A bottom dialog with one or two option wheels. The screen's own layout (setLayoutRes) gives the
 * buttons; the wheels are added below it. returnData hands the selected positions to the
 * OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    /**
     * Starts empty, so setSelectOptions called before setPicker gives the first wheel a single
     * blank entry.
     */
    private List<T> options1Items = new ArrayList<>();
    /**
     * Null means one level: the second wheel is hidden and is reported as 0.
     */
    private List<List<T>> options2Items;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A layout id of 0 means no header is added, so the dialog has no buttons of its own.
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            // customLayout runs inside the constructor, before build returns. Its click handlers
            // may refer to the picker only when they run, not while they are being set up.
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // dividerColor is used only as the background of the wheel row.
        wheels.setBackgroundColor(builder.dividerColor);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        for (NumberPicker wheel : new NumberPicker[]{wheel1, wheel2}) {
            // Blocking descendant focus stops the picker's inner text field from taking focus.
            // With wrap off, scrolling stops at each end.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // Zero width with weight 1 splits the row evenly. When wheel2 is GONE, wheel1 takes
            // the whole row.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Resets the second wheel to the first child of the new parent, so a position
                // chosen under the old parent is not carried over.
                fillWheel2(0);
            }
        });
        root.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Sets only the outside-touch behaviour. Back-key cancelling stays at the Dialog default.
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Always returns at least one entry so the wheel has a valid range. Null or empty input gives
     * one blank entry. For example, three items give a length-3 array: IPickerViewData items show
     * getPickerViewText, and any other item shows String.valueOf.
     */
    private static String[] texts(List<?> items) {
        String[] names = new String[Math.max(1, items == null ? 0 : items.size())];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            Object o = items.get(i);
            names[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        return names;
    }

    private static void fill(NumberPicker wheel, List<?> items, int select) {
        String[] names = texts(items);
        // Clears the old names before changing the range, so NumberPicker never reads the old
        // array with the new range. For example, growing from 2 names to 5 would otherwise look up
        // positions past the old array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // Clamps the requested position into range: select 7 with 3 names gives 2, and -1 gives 0.
        wheel.setValue(Math.max(0, Math.min(select, names.length - 1)));
    }

    /**
     * Uses the child list at the first wheel's current value. If there are fewer child lists than
     * parents, the second wheel shows one blank entry.
     */
    private void fillWheel2(int select) {
        if (options2Items == null) {
            wheel2.setVisibility(View.GONE);
            return;
        }
        wheel2.setVisibility(View.VISIBLE);
        int o1 = wheel1.getValue();
        fill(wheel2, o1 < options2Items.size() ? options2Items.get(o1) : null, select);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        // The positions stored in the Builder are the starting selection, clamped by fill.
        fill(wheel1, options1Items, builder.option1);
        fillWheel2(builder.option2);
    }

    /**
     * Also writes the position back into the builder, so a later setPicker starts there. The
     * second wheel goes back to its first entry.
     */
    public void setSelectOptions(int option1) {
        builder.option1 = option1;
        fill(wheel1, options1Items, option1);
        fillWheel2(0);
    }

    public void setSelectOptions(int option1, int option2) {
        builder.option1 = option1;
        builder.option2 = option2;
        fill(wheel1, options1Items, option1);
        fillWheel2(option2);
    }

    /**
     * Hands the selected positions to the listener; v is the view that confirmed them.
     */
    public void returnData(View v) {
        // Nothing is reported when there is no listener or the first list is null or empty, so a
        // blank placeholder wheel never produces a selection. The third position is always 0.
        if (builder.listener != null && options1Items != null && !options1Items.isEmpty()) {
            builder.listener.onOptionsSelect(wheel1.getValue(), options2Items == null ? 0 : wheel2.getValue(), 0, v);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Only option1 and option2 are read after construction (by setPicker); every other setting
     * must be set before build.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int option1;
        private int option2;
        private boolean cancelable = true;
        private int dividerColor = Color.WHITE;
        private float lineSpacingMultiplier = 1.6f;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /**
         * Each call creates a new picker and dialog that share this builder, so they also share
         * its option positions.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
