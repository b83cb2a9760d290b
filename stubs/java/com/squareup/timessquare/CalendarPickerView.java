/*
 * Stand-in for the app maker's modified copy of Square's times-square library
 * (com.squareup.timessquare.CalendarPickerView). The android-times-square that Maven Central serves
 * lacks the members this copy added (setPageName, init with month offsets, private dates, school
 * calendars, only-show, single-can-cancel ...), so the whole package is stood in for here, written
 * from the app's calls. A list of months, from the reference month plus minNum to plus maxNum; days
 * from minDate up to (not including) maxDate can be picked, one (SINGLE) or many (MULTIPLE). Private
 * dates are shown as taken and cannot be picked; school-calendar days are marked (valid in green,
 * past-due in grey). Picks and unpicks are told to the OnDateSelectedListener.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarPickerView extends ListView {

    /**
     * Square's times-square also offers a RANGE mode; this stub has only SINGLE and MULTIPLE.
     */
    public enum SelectionMode {
        SINGLE, MULTIPLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /**
     * Weeks always start on Sunday with these fixed labels. Times-square takes the first weekday
     * and the weekday names from the locale.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED = Color.parseColor("#1E88E5");
    private static final int PRIVATE = Color.parseColor("#F77D24");
    private static final int VALID = Color.parseColor("#C8E6C9");
    private static final int PASTDUE = Color.parseColor("#E0E0E0");

    private static String pageName;

    private final List<Calendar> months = new ArrayList<>();
    private final List<Date> selectedDates = new ArrayList<>();
    private final Set<Long> privateDays = new HashSet<>();
    private final Set<Long> validDays = new HashSet<>();
    private final Set<Long> pastdueDays = new HashSet<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar reference = Calendar.getInstance();
    private Date minDate;
    private Date maxDate;
    private SelectionMode mode = SelectionMode.SINGLE;
    private boolean onlyShow;
    private boolean singleCanCancel;
    private OnDateSelectedListener listener;
    private List<CalendarCellDecorator> decorators = Collections.emptyList();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    /** Which screen the calendar serves (the app's page name). */
    public static void setPageName(String name) {
        pageName = name;
    }

    /** The day the server says is today; months are counted from its month. */
    public void setCurrentNetCalendar(Calendar calendar) {
        reference = (Calendar) calendar.clone();
    }

    /**
     * There are no argument checks here. Times-square throws IllegalArgumentException when minDate
     * or maxDate is null or minDate is not before maxDate. In this stub a null date fails inside
     * dayStart, and a reversed pair leaves no day pickable.
     */
    public FluentInitializer init(Date minDate, Date maxDate, int minNum, int maxNum) {
        this.minDate = dayStart(minDate);
        this.maxDate = dayStart(maxDate);
        selectedDates.clear();
        mode = SelectionMode.SINGLE;
        months.clear();
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(dayStart(reference.getTime()).getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, minNum);
        for (int i = minNum; i <= maxNum; i++) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            selectedDates.clear();
            adapter.notifyDataSetChanged();
            return this;
        }

        /**
         * The date is selected even outside minDate..maxDate or on a private day. Times-square
         * throws IllegalArgumentException for a date outside the range.
         */
        public FluentInitializer withSelectedDate(Date date) {
            if (date != null) {
                select(dayStart(date));
                scrollToDate(date);
            }
            adapter.notifyDataSetChanged();
            return this;
        }

        /**
         * In SINGLE mode each date replaces the one before, so only the last one stays picked.
         * Times-square throws IllegalArgumentException when SINGLE mode is given more than one
         * date.
         */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            if (dates != null) {
                for (Date d : dates) {
                    select(dayStart(d));
                }
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Kept for the app's calls; days are drawn by this view itself. */
    public void setCustomDayView(DayViewAdapter dayViewAdapter) {
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        adapter.notifyDataSetChanged();
    }

    /** Days already taken, grouped by month; shown as taken and not pickable. */
    public void setPrivateDates(Map<Integer, List<Date>> dates) {
        privateDays.clear();
        for (List<Date> list : dates.values()) {
            for (Date d : list) {
                privateDays.add(dayStart(d).getTime());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setSchoolCalsForValid(List<Calendar> cals) {
        fill(validDays, cals);
    }

    public void setSchoolCalsForPastdue(List<Calendar> cals) {
        fill(pastdueDays, cals);
    }

    private void fill(Set<Long> days, List<Calendar> cals) {
        days.clear();
        if (cals != null) {
            for (Calendar c : cals) {
                days.add(dayStart(c.getTime()).getTime());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Only shows the days; taps pick nothing. */
    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    /** In SINGLE mode a tap on the picked day unpicks it. */
    public void setSingleCanCancel(boolean singleCanCancel) {
        this.singleCanCancel = singleCanCancel;
    }

    public void setListViewTop() {
        setSelection(0);
    }

    public void scrollToDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == c.get(Calendar.YEAR) && m.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    public Date getSelectedDate() {
        return selectedDates.isEmpty() ? null : selectedDates.get(0);
    }

    public List<Date> getSelectedDates() {
        List<Date> copy = new ArrayList<>(selectedDates);
        Collections.sort(copy);
        return copy;
    }

    private boolean isSelectable(Date day) {
        return (minDate == null || !day.before(minDate)) && (maxDate == null || day.before(maxDate))
                && !privateDays.contains(day.getTime());
    }

    private void select(Date day) {
        if (!selectedDates.contains(day)) {
            if (mode == SelectionMode.SINGLE) {
                selectedDates.clear();
            }
            selectedDates.add(day);
        }
    }

    private void onDayClick(Date day) {
        // A tap on a day that can't be picked is dropped silently. Times-square hands it to its
        // invalid-date listener, which by default shows a toast.
        if (onlyShow || !isSelectable(day)) {
            return;
        }
        if (selectedDates.contains(day)) {
            if (mode == SelectionMode.MULTIPLE || singleCanCancel) {
                selectedDates.remove(day);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onDateUnselected(day);
                }
            }
            return;
        }
        select(day);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onDateSelected(day);
        }
    }

    private static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new month view is built on every call and convertView is ignored, whereas
            // times-square reuses the recycled month view.
            Context context = parent.getContext();
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            Calendar month = months.get(position);
            TextView title = cell(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", pad);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            monthView.addView(title);
            LinearLayout header = row(context, monthView);
            for (String w : WEEK) {
                header.addView(cell(context, w, pad), cellParams());
            }
            Calendar day = (Calendar) month.clone();
            int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            long today = dayStart(reference.getTime()).getTime();
            LinearLayout week = null;
            for (int i = 0; i < offset + days; i++) {
                if (i % 7 == 0) {
                    week = row(context, monthView);
                }
                if (i < offset) {
                    week.addView(cell(context, "", pad), cellParams());
                    continue;
                }
                day.set(Calendar.DAY_OF_MONTH, i - offset + 1);
                final Date date = day.getTime();
                TextView tv = cell(context, String.valueOf(i - offset + 1), pad);
                long key = date.getTime();
                if (selectedDates.contains(date)) {
                    tv.setBackgroundColor(SELECTED);
                    tv.setTextColor(Color.WHITE);
                } else if (privateDays.contains(key)) {
                    tv.setTextColor(PRIVATE);
                } else {
                    tv.setTextColor(isSelectable(date) ? Color.BLACK : Color.LTGRAY);
                    if (validDays.contains(key)) {
                        tv.setBackgroundColor(VALID);
                    } else if (pastdueDays.contains(key)) {
                        tv.setBackgroundColor(PASTDUE);
                    }
                }
                if (key == today) {
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(date);
                    }
                });
                for (CalendarCellDecorator decorator : decorators) {
                    decorator.decorate(tv, date);
                }
                week.addView(tv, cellParams());
            }
            while (week != null && week.getChildCount() < 7) {
                week.addView(cell(context, "", pad), cellParams());
            }
            return monthView;
        }

        private LinearLayout row(Context context, LinearLayout parent) {
            LinearLayout row = new LinearLayout(context);
            parent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return row;
        }

        private TextView cell(Context context, String text, int pad) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setText(text);
            return tv;
        }

        private LinearLayout.LayoutParams cellParams() {
            return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        }
    }
}
