/*
 * Builds one Dialog at construction, with five NumberPicker wheels and a 确定 button, and keeps the
 * chosen time in the selected Calendar. show parses the initial time, and updateWheels then sets
 * each wheel's range and value. Every wheel change runs readWheels (wheels into selected) and then
 * updateWheels (selected back into wheels), so moving one wheel can narrow or shift the others.
 * The button reads the wheels once more, then formats selected for the handler and dismisses.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with wheels for year, month, day and (with showSpecificTime) hour and minute, bounded
 * by a start and an end time ("yyyy-MM-dd HH:mm"). 确定 hands the chosen time to the
 * ResultHandler, as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private Dialog datePickerDialog;
    private NumberPicker year, month, day, hour, minute;
    private boolean showTime = true;
    private boolean loop = true;
    private String source;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // A null or unparseable start means the epoch; such an end means the moment of
        // construction.
        startCalendar.setTime(parse(startDate, new Date(0)));
        endCalendar.setTime(parse(endDate, new Date()));
        initDialog();
    }

    private static Date parse(String time, Date fallback) {
        if (time == null) return fallback;
        String[] formats = {FORMAT, "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                // The full format is tried first, so a date alone fails it and is then parsed as
                // midnight of that day.
                return new SimpleDateFormat(f, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // next format
            }
        }
        return fallback;
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from being typed into, so values
        // change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        });
        // Zero width with weight 1 gives each visible wheel an equal share of the row.
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        year = wheel(wheels);
        month = wheel(wheels);
        day = wheel(wheels);
        hour = wheel(wheels);
        minute = wheel(wheels);
        root.addView(wheels);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readWheels();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
                datePickerDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(ok, lp);
        datePickerDialog.setContentView(root);
    }

    private void readWheels() {
        // Setting day 1 first keeps the Calendar from rolling into the next month while year and
        // month change, for example moving 31 January to February.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, year.getValue());
        selected.set(Calendar.MONTH, month.getValue() - 1);
        // Clamping to the new month's length keeps the day valid. Example: wheel day 31 with month
        // 2 of 2021 becomes 28.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Without the time wheels the time becomes midnight.
        selected.set(Calendar.HOUR_OF_DAY, showTime ? hour.getValue() : 0);
        selected.set(Calendar.MINUTE, showTime ? minute.getValue() : 0);
        selected.set(Calendar.SECOND, 0);
    }

    private static void range(NumberPicker picker, int min, int max, int value, boolean wrap) {
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, max - min));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // A value outside the new range lands on its nearer end.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(wrap);
    }

    /** Clamps the selected time into [start, end] and sets every wheel's bounds and value. */
    private void updateWheels() {
        // Because the clamp runs on every change, the hour and minute wheels can keep full 0..23
        // and 0..59 ranges. An hour past the end time on the end day snaps back to the end time as
        // soon as it is picked.
        if (selected.before(startCalendar)) selected.setTime(startCalendar.getTime());
        if (selected.after(endCalendar)) selected.setTime(endCalendar.getTime());
        int y = selected.get(Calendar.YEAR), m = selected.get(Calendar.MONTH) + 1, d = selected.get(Calendar.DAY_OF_MONTH);
        int sy = startCalendar.get(Calendar.YEAR), ey = endCalendar.get(Calendar.YEAR);
        range(year, sy, ey, y, loop);
        // Example: start 2023-03-15 and end 2024-02-10 give months 3..12 in 2023 and 1..2 in 2024.
        int minM = y == sy ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int maxM = y == ey ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        range(month, minM, maxM, m, loop);
        boolean startMonth = y == sy && m == minM && minM == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = y == ey && m == endCalendar.get(Calendar.MONTH) + 1;
        // Day bounds narrow only in the start's own month and the end's own month. In the example,
        // March 2023 offers days 15..31 and February 2024 days 1..10.
        int minD = startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        int maxD = endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        range(day, minD, maxD, d, loop);
        range(hour, 0, 23, selected.get(Calendar.HOUR_OF_DAY), loop);
        range(minute, 0, 59, selected.get(Calendar.MINUTE), loop);
        // showSpecificTime and setIsLoop take effect only here, so they must be called before
        // show.
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** Shows the picker at time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
    public void show(String time) {
        // An unparseable time falls back to now, which the next step then clamps into the range.
        selected.setTime(parse(time, new Date()));
        updateWheels();
        datePickerDialog.show();
    }

    /** Shows the picker at time; isNow marks time as the current time rather than a chosen one. */
    public void show(String time, boolean isNow) {
        show(time);
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Remembers which screen uses the picker. */
    public void setStyleBySource(String source) {
        this.source = source;
    }

    public Dialog getDiolag() {
        return datePickerDialog;
    }
}
