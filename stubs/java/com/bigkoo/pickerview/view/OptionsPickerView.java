/*
 * Stand-in for the Android-PickerView library's OptionsPickerView (no Maven registry serves that
 * library): one wheel over the given items (their toString()), reporting the chosen index.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel;
    private final OnOptionsSelectListener selectListener;

    public OptionsPickerView(Context context, String title, int titleBgColor, int bgColor,
                             OnOptionsSelectListener selectListener,
                             final OnOptionsSelectChangeListener changeListener) {
        super(context);
        this.selectListener = selectListener;
        setTitleText(title);
        setTitleBgColor(titleBgColor);
        setBgColor(bgColor);
        wheel = addWheel();
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (changeListener != null) {
                    changeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        String[] labels = new String[Math.max(optionsItems.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < optionsItems.size(); i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= wheel.getMinValue() && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    @Override
    protected void returnData(View v) {
        if (selectListener != null) {
            // The second and third indexes are always 0 here, since the stub has a single wheel;
            // the library reports the positions of its linked second and third wheels.
            selectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
