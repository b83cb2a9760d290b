/*
 * Stand-in for the app maker's modified times-square (see CalendarPickerView): a wheel of texts (the
 * hours or minutes of the leave time). Turning it tells the onSelectListener the text now chosen;
 * setSelected(text) turns it to that text without telling.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends FrameLayout {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final NumberPicker wheel;
    private final List<String> data = new ArrayList<>();
    private onSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null && newVal < data.size()) {
                    listener.onSelect(data.get(newVal));
                }
            }
        });
    }

    public void setData(List<String> datas) {
        data.clear();
        data.addAll(datas);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(data.size() - 1, 0));
        wheel.setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        wheel.setValue(0);
    }

    public void setSelected(String text) {
        int i = data.indexOf(text);
        if (i >= 0) {
            wheel.setValue(i);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }
}
