/*
 * A popup that shows a month calendar with previous and next month arrows, a header label in
 * year-dash-month form, and a back button that dismisses it. The constructor wires itself as the
 * CalendarView's year, month, select and intercept listener, so every selection reaches the
 * OnCalendarClickListener and refreshes the header. setNext and setLast step the selected day by
 * one. They convert it to a Date through getDate, shift it with the shared java.util.Calendar cal,
 * and scroll only if the target is inside the range given to setRange; otherwise they show a
 * toast.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.CalendarView;
import com.cybenia.sc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarInterceptListener, View.OnClickListener, CalendarView.OnMonthChangeListener {


    private final TextView tv_now_month;
    private final ImageView iv_last_month;
    private final ImageView iv_next_month;
    private final CalendarView mCalendarView;
    /**
     * Assigned in generateCustomView; it has no field initializer, so a value set while
     * super(context) runs is kept when the constructor body starts.
     */
    private View view;
    private OnCalendarClickListener listener;
    private Context context;
    /**
     * Reused scratch calendar for setNext and setLast; it is created at the end of the
     * constructor, so those methods must not run before construction completes.
     */
    private Calendar cal;

    @Override
    public void onClick(View v) {
        // tv_now_month also uses this listener but has no case here, so tapping the header does
        // nothing.
        switch (v.getId()){
            case R.id.iv_last_month:
                mCalendarView.scrollToPre();
                break;
            case R.id.iv_next_month:
                mCalendarView.scrollToNext();
                break;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {

        // "%2d" pads a one-digit month with a space and replace turns it into a zero, so month 3
        // shows as "03" while 11 stays "11".
        tv_now_month.setText(year+"-"+ String.format("%2d",month).replace(" ","0"));
    }

    public interface OnCalendarClickListener {
        void onClick(com.haibin.calendarview.Calendar position, int futureDays, int passedDays);
    }

    public void setOnItemClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Depends on view being non-null right after super(context); every findViewById below reads
     * from it.
     */
    public CalendarPopupWindow(Context context, OnCalendarClickListener listener) {
        super(context);
        this.context = context;
        tv_now_month = view.findViewById(R.id.tv_now_month);
        iv_last_month = view.findViewById(R.id.iv_last_month);
        iv_next_month = view.findViewById(R.id.iv_next_month);
        tv_now_month.setOnClickListener(this);
        iv_last_month.setOnClickListener(this);
        iv_next_month.setOnClickListener(this);
        mCalendarView = view.findViewById(R.id.calendarView);
        // Scrolls before the listeners are attached, so this initial move does not trigger
        // onMonthChange or onCalendarSelect here; the header is filled manually below instead.
        mCalendarView.scrollToCurrent();
        this.listener = listener;
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        tv_now_month.setText(mCalendarView.getCurYear()+"-"+String.format("%2d",mCalendarView.getCurMonth()).replace(" ","0"));
        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cal = Calendar.getInstance();
    }

    @Override
    protected View generateCustomView(Context context) {
        this.view = View.inflate(context, R.layout.layout_calendar_popupwindow, null);
        return view;
    }

    @Override
    public void onDismiss() {

    }


    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // The difference from the range's lower bound is passed as the second listener argument
        // and the difference from the upper bound as the third, in that order.
        final int minDiffer = calendar.differ(mCalendarView.getMinRangeCalendar());
        final int maxDiffer = calendar.differ(mCalendarView.getMaxRangeCalendar());

        if (listener != null) listener.onClick(calendar, minDiffer, maxDiffer);
        // The header follows the selected day's month, which can differ from the month currently
        // scrolled into view.
        tv_now_month.setText(calendar.getYear()+"-"+ String.format("%2d",calendar.getMonth()).replace(" ","0"));
    }


    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        // Returning false intercepts no day, so every date in range stays selectable.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

    }


    @Override
    public void onYearChange(int year) {

    }

    public void setNext(){
        // Reads the library's current selection, moves it one day forward, and builds a library
        // Calendar to check the range. Adding through java.util.Calendar rolls over month and year
        // ends, so the last day of a month becomes day 1 of the next.
        cal.setTime(getDate());
        cal.add(Calendar.DATE, +1);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(cal.get(Calendar.YEAR));
        // java.util.Calendar months start at 0 while the library's start at 1, hence the +1 both
        // here and in the scroll call.
        calendar.setMonth(cal.get(Calendar.MONTH)+1);
        calendar.setDay(cal.get(Calendar.DAY_OF_MONTH));
        if(mCalendarView.isInRange(calendar)){
            mCalendarView.scrollToCalendar(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));
        }else {
            Toast.makeText(context,"不在范围内",Toast.LENGTH_SHORT).show();
        }
    }
    public void setLast(){
        cal.setTime(getDate());
        // Same as setNext but one day back; stepping back from day 1 lands on the last day of the
        // previous month.
        cal.add(Calendar.DATE, -1);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(cal.get(Calendar.YEAR));
        calendar.setMonth(cal.get(Calendar.MONTH)+1);
        calendar.setDay(cal.get(Calendar.DAY_OF_MONTH));
        if(mCalendarView.isInRange(calendar)){
            mCalendarView.scrollToCalendar(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));
        }else {
            Toast.makeText(context,"不在范围内",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Bounds used by isInRange in setNext and setLast; months are 1-based, like the library
     * calendar.
     */
    public void setRange(int min_year,int min_month,int min_day,int max_year,int max_month,int max_day){
        mCalendarView.setRange(min_year,min_month,min_day,max_year,max_month,max_day);
    }
    public void setCander(int year,int month,int day){
        mCalendarView.scrollToCalendar(year,month,day);
    }

    private Date getDate() {
        // Rebuilds the selection as a zero-padded "yyyy-MM-dd" string and parses it back with the
        // matching pattern; if parsing fails, the current time is returned instead.
        com.haibin.calendarview.Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day = String.format("%2d",selectedCalendar.getDay()).replace(" ","0");
        String month = String.format("%2d",selectedCalendar.getMonth()).replace(" ","0");
        String s = selectedCalendar.getYear() + "-" + month + "-" + day;
        Date d = null;
        try {
            d = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }
}
