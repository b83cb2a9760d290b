/*
 * Stand-in for the Android-PickerView library's TimePickerView (no Maven registry serves that
 * library): one wheel for each of year, month, day, hour, minute, second that the type flags turn on,
 * kept inside the start/end range; 确定 reports the chosen date.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar current = Calendar.getInstance();
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;

    public TimePickerView(Context context, boolean[] type, Calendar startDate, Calendar endDate,
                          Calendar date, String title, int titleBgColor, int bgColor,
                          OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener) {
        super(context);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        setTitleText(title);
        setTitleBgColor(titleBgColor);
        setBgColor(bgColor);
        this.startDate = startDate;
        this.endDate = endDate;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        current.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                        current.set(Calendar.DAY_OF_MONTH,
                                Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        if (field == Calendar.DAY_OF_MONTH) {
                            current.set(Calendar.DAY_OF_MONTH, newVal);
                        }
                        refresh();
                        if (TimePickerView.this.changeListener != null) {
                            TimePickerView.this.changeListener.onTimeSelectChanged(current.getTime());
                        }
                    }
                });
            }
        }
        setDate(date);
    }

    public void setDate(Calendar date) {
        current.setTimeInMillis(date != null ? date.getTimeInMillis() : System.currentTimeMillis());
        refresh();
    }

    private void refresh() {
        // Only the year wheel's bounds follow the range. Month, day and time wheels keep their
        // full span, and a turn outside the range is pulled back here to the start or end date,
        // whereas the library also narrows the month and day wheels at the range's ends.
        if (startDate != null && current.before(startDate)) {
            current.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && current.after(endDate)) {
            current.setTimeInMillis(endDate.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker w = wheels[i];
            if (w == null) {
                continue;
            }
            int min;
            int max;
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    min = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
                    max = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
                    break;
                case Calendar.MONTH:
                    min = 1;
                    max = 12;
                    break;
                case Calendar.DAY_OF_MONTH:
                    min = 1;
                    max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.HOUR_OF_DAY:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            w.setMinValue(min);
            w.setMaxValue(max);
            int value = current.get(FIELDS[i]);
            w.setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
        }
    }

    @Override
    protected void returnData(View v) {
        if (selectListener != null) {
            selectListener.onTimeSelect(current.getTime(), v);
        }
    }
}
