/*
 * Stand-in for the app maker's modified times-square (see CalendarPickerView): a wheel of the app's
 * dictionary entries (Dict, e.g. the subjects), showing each value. Turning it tells the
 * onSelectListener the id now chosen; setSelected(id) turns it to that entry without telling.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import cc.cybenia.edu.zksc.entity.Dict;

import java.util.ArrayList;
import java.util.List;

public class DictPickerView extends FrameLayout {

    public interface onSelectListener {
        void onSelect(int id);
    }

    private final NumberPicker wheel;
    private final List<Dict> data = new ArrayList<>();
    private onSelectListener listener;

    public DictPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null && newVal < data.size()) {
                    listener.onSelect(data.get(newVal).id);
                }
            }
        });
    }

    public void setData(List<Dict> datas) {
        data.clear();
        data.addAll(datas);
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = data.get(i).value;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setValue(0);
    }

    public void setSelected(int id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id == id) {
                wheel.setValue(i);
                return;
            }
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }
}
