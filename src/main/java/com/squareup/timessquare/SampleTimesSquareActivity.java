/*
 * Shows a CalendarPickerView whose date range, selection mode and extra controls depend on the
 * "page" extra sent by the launching screen, then returns the chosen dates and times through
 * setResult. init reads the intent, sets lastYear/nextYear and minNum/maxNum for that page, builds
 * any time-entry footer, then calls loadData and initRepeat to initialise the calendar and restore
 * earlier selections. Tapping a start or end time opens a popup with hour and minute PickerView
 * wheels; they write into the shared date_temp, and on save its HH:mm text is copied into the
 * footer. The hours and minutes lists, selectedMinute and curHour/curMinu are shared between the
 * popup, setMinuteCount and the date listener. For the "SchoolCalendar" page, valid and past dates
 * are fetched on a background thread and the calendar is re-initialised on the UI thread.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.SchoolCalendars;
import cc.cybenia.edu.zksc.http.FunctionsServices;
import cc.cybenia.edu.zksc.schoolcalendar.SchoolCalendarDetailActivity_;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * This activity presents a calendar to select days and times.
 */
@EActivity(R.layout.activity_timessquare)
public class SampleTimesSquareActivity extends BaseActivity {

    private static final String TAG = "SampleTimesSquareActiviy";
    /**
     * 日期选择返回码
     */
    public static final int SAMPLETIMESSQUARERESULTCODE = 57;
    /**
     * 请假选择日期返回码
     */
    public static final int REGULARLEAVERESULTCODE = 58;

    /**
     * Assigned in init from R.id.calendar_view; every later method that touches the calendar
     * relies on init having run first.
     */
    private CalendarPickerView calendar;
    private final Set<Button> modeButtons = new LinkedHashSet<>();
    /**
     * Static, so every instance writes the same value; init sets it from the default display's
     * width in pixels.
     */
    public static int SCREENWIDTH;
    /**
     * Page name reported to the analytics agent in onResume and onPause; the two calls must use
     * the same name.
     */
    private final String mPageName = "SampleTimesSquareActivity";
    private PopupWindow popupWindow;
    private PopupWindow popupWindowLeaveType;
    private PickerView pv_hour;
    private PickerView pv_minute;
    private RelativeLayout rl_otherview;
    private CheckBox cb_selecttime;
    /**
     * One of COMMON, QUANTUM or STARTEND. The intent may override the default, and the footer
     * checkbox switches it between QUANTUM and STARTEND. The save handler sends start and end
     * times only when it is not COMMON.
     */
    private String selecttype = "common";
    /**
     * 普通请假
     */
    public static final String COMMON = "common";
    /**
     * 时段
     */
    public static final String QUANTUM = "timequantum";
    /**
     * 开始时间结束时间
     */
    public static final String STARTEND = "startendtype";
    /**
     * The footer text views are created only by initView or initView2, so they stay null on pages
     * that build no footer; changeSaveButton checks for null for that reason.
     */
    private TextView tv_starttime;
    private TextView tv_endtime;
    private TextView tv_leavetime;
    private String endtime;
    private String starttime;
    /**
     * Earlier start-day and end-day selections from the intent; norMalLeaveDialogShow reselects
     * the first entry of one of them.
     */
    private List<Date> startselected_dates;
    private List<Date> endselected_dates;
    private View view_bg;
    private RelativeLayout re_top;
    private LinearLayout ll_back;
    /**
     * Name of the calling screen, read from the intent; almost every branch in this class compares
     * against it.
     */
    private String page = "";
    /**
     * hourOfDay and minute hold the values the wheels start at when the popup opens with
     * typeChoose 0 or no dateNorSelect.
     */
    private int hourOfDay;
    private int minute;
    /**
     * Scratch Date that only carries the hour and minute picked on the wheels; its day part is
     * ignored, and it is formatted as HH:mm when a time is saved or returned.
     */
    private Date date_temp = new Date();
    /**
     * Upper (nextYear) and lower (lastYear) bounds of the calendar range. init moves them relative
     * to a reference date, and setSchoolCals replaces them with the school calendar's span.
     */
    private Calendar nextYear;
    private Calendar lastYear;
    /**
     * Backing lists for the hour and minute wheels. setMinuteCount clears and refills them in
     * place, so a wheel's data changes whenever these lists are rebuilt.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    /**
     * Passed as the third and fourth arguments of every calendar.init call; each page branch in
     * init sets its own pair.
     */
    private int minNum = -6;
    private int maxNum = 5;

    //当前时间
    private int curHour;
    /**
     * curHour and curMinu are refreshed by getCurrentTime before each use, so they reflect the
     * clock at the moment of the call.
     */
    private int curMinu;
    /**
     * Reference day from the intent, in yyyy-MM-dd form. It anchors the range and is the day
     * counted as "today" for IllegalActivity.
     */
    private String time = null;
    /**
     * True when the IllegalActivity start-time popup belongs to the reference day. setMinuteCount
     * then limits the wheels to times no later than now.
     */
    private boolean isToday = false;
    /**
     * Minute last chosen on the minute wheel. It is reapplied whenever setMinuteCount rebuilds the
     * minute list, so changing the hour keeps the minute where possible.
     */
    private int selectedMinute;
    private LinearLayout ll_schoolcalendar_title;
    /**
     * 1 means the leave ends the same day and 2 means it ends the next day. A missing extra
     * arrives as 0 and is turned into 1 in init; 2 skips the end-after-start check on save.
     */
    int StrDayType; //1当天结束，2次日结束
    /**
     * Date parsed from dataSelect; its hour and minute seed the wheels when a leave time is picked
     * again.
     */
    private Date dateNorSelect;// 普通请假界面选择的时间
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_back_name;
    @ViewById
    ImageView iv_back;
    @ViewById
    ImageView iv_right_button;
    @ViewById
    TextView cancel;
    @ViewById
    TextView save;
    TextView tv_perDay_hint;
    /**
     * Sent to the calendar in initRepeat; it decides whether tapping the only selected day in
     * single mode can clear it.
     */
    private boolean singleCanCancel = false;
    /**
     * Previous time text taken from starttime_select or tv_endtime_select, chosen by typeChoose.
     */
    private String dataSelect = null;
    /**
     * Nonzero marks a re-pick of a single leave time: 1 for the start side, 2 for the end side. It
     * makes save return REGULARLEAVERESULTCODE and stops changeSaveButton from greying out save.
     */
    int typeChoose;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;

    @App
    MyApplication app;
    @Bean
    FunctionsServices functionsServices;
    @Pref
    MyPrefs_ prefs;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_progress)
    RelativeLayout rl_progress;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @Bean
    AndroidUtil util;

    /**
     * Starts page and session tracking; it pairs with the end calls in onPause.
     */
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    /**
     * Shows either the sleep placeholder or the calendar, and hides the no-data view in both
     * cases.
     */
    void setSleepView(boolean isSleep){
        if(isSleep){
            rl_sleep.setVisibility(View.VISIBLE);
            calendar.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        }else {
            rl_sleep.setVisibility(View.GONE);
            calendar.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }
    /**
     * Run on the UI thread because getSchoolCalendarDates calls it from its background thread when
     * loading fails.
     */
    @UiThread
    void showNetBreakView(){
        rl_sleep.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);

    }
    /**
     * Runs once the injected views are bound and sets up the whole screen. The order matters:
     * ranges and footer views are built first, loadData then initialises the calendar and attaches
     * listeners, and initRepeat or norMalLeaveDialogShow finally restores selections.
     */
    @AfterViews @UiThread void init() {
        // Maps a missing or zero day type to 1, so setDayType always finds a value it knows.
        StrDayType = getIntent().getIntExtra("StrDayType", 0);
        if (StrDayType == 0) {
            StrDayType = 1;
        }
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("确定");
        // Screen width comes from the deprecated Display.getWidth, read through the window
        // service.
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        SCREENWIDTH = wm.getDefaultDisplay().getWidth();
        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_schoolcalendar_title = (LinearLayout) findViewById(R.id.ll_schoolcalendar_title);
        view_bg = findViewById(R.id.view_bg);
        getCurrentTime();
        minNum = -6;
        maxNum = 5;
        // Start with six months either side of now. Once the reference date below is parsed, both
        // bounds are reset to that date and the page branch adds its own offsets.
        nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, 6);
        lastYear = Calendar.getInstance();
        lastYear.add(Calendar.MONTH, -6);
        Intent intent = getIntent();
        singleCanCancel = intent.getBooleanExtra("singleCanCancel", false);
        boolean onlyShow = intent.getBooleanExtra("onlyShow", false);
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        startselected_dates = (List<Date>) intent
                .getSerializableExtra("startselected_dates");
        endselected_dates = (List<Date>) intent
                .getSerializableExtra("endselected_dates");
        String selectTypeOne = intent.getStringExtra("selecttype");
        if (selectTypeOne != null) {
            selecttype = selectTypeOne;
        }
        String type = intent.getStringExtra("type");
        List<Date> dates = (List<Date>) intent.getSerializableExtra("dates_one");
        List<Date> selected_dates = (List<Date>) intent.getSerializableExtra("selected_dates");
        time = intent.getStringExtra("time");
        page = intent.getStringExtra("page");
        if ("NotStayDetailActivity".equals(page)) {
            tv_title_name.setVisibility(View.GONE);
        } else {
            tv_title_name.setVisibility(View.VISIBLE);
        }
        // date stays null when no time extra was sent; initRepeat then scrolls to today.
        Date date = null;
        try {
            Date current = new Date();
            if (time != null) {
                // The reference day is parsed as yyyy-MM-dd and also handed to the calendar as its
                // network-supplied "current" day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                date = format.parse(time);
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(date);
                calendar.setCurrentNetCalendar(tempCal);
                if (!"IllegalActivity".equals(page)) {
                    if ("BehaviorTraceActivity".equals(page)) {

                    } else if ("NotStayDetailActivity".equals(page)) {//从当月1号开始
                        // Keeps the first eight characters "yyyy-MM-" and appends "01", so a
                        // reference on day 15 becomes day 01 of the same month and the range is
                        // anchored to the month start.
                        time = time.substring(0, 8) + "01";
                    }
                }
                current = format.parse(time);
            }
            // Both bounds are reset to the reference date; without a time extra that is now. If
            // parsing throws, this is skipped, and the bounds keep the offsets set earlier, which
            // the branch below then adds to.
            nextYear.setTime(current);
            lastYear.setTime(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leave request: range from one month before the reference to six months after. initView
        // must come before initClickEvent, because the listeners are attached to the footer views
        // that initView looks up.
        if ("AskForLeaveActivity".equals(page)) {
            nextYear.add(Calendar.MONTH, 6);
            lastYear.add(Calendar.MONTH, -1);
            minNum = -1;
            maxNum = 5;

            CalendarPickerView.setPageName(page);
            initView();
            initClickEvent();
        }
        else if ("IllegalActivity".equals(page)) {
            nextYear.add(Calendar.DATE, 1);
            lastYear.add(Calendar.MONTH, -6);
            minNum = -6;
            maxNum = 0;

            CalendarPickerView.setPageName("AskForLeaveActivity");
            initView2();
            String illegalTime = intent.getStringExtra("illegaltime");
            // Defaults the remembered minute to the current minute before any illegaltime extra
            // overrides it.
            selectedMinute = curMinu;
            if (illegalTime != null) {
                // Local variable that shadows the field; -1 marks that no minute was parsed. Only
                // when the date, the time text and the minute are all found are the preselected
                // day, the start text and the field updated.
                int selectedMinute = -1;
                Date date1 = null;
                String selectedTime = null;
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date1 = sf.parse(illegalTime);
                    // For "yyyy-MM-dd 08:05" the part after the space is "08:05", and the number
                    // after the colon gives minute 5.
                    selectedTime = illegalTime.split(" ")[1];
                    selectedMinute = Integer.parseInt(selectedTime.split(":")[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null && selectedTime != null && selectedMinute != -1) {
                    selected_dates = new ArrayList<Date>();
                    selected_dates.add(date1);
                    tv_starttime.setText(selectedTime);
                    tv_starttime.setTextColor(Color.parseColor("#494949"));
                    this.selectedMinute = selectedMinute;
                }
            }
            initClickEvent();
        }
        else if ("BehaviorTraceActivity".equals(page)) {
            nextYear.add(Calendar.DATE, 1);
            lastYear.add(Calendar.MONTH, -6);
            minNum = -6;
            maxNum = 0;

            CalendarPickerView.setPageName("AskForLeaveActivity");
        }
        else if ("NotStayDetailActivity".equals(page)) {
            minNum = -6;
            maxNum = 6;
            nextYear.add(Calendar.MONTH, 6);
            lastYear.add(Calendar.MONTH, -6);
            CalendarPickerView.setPageName("AskForLeaveActivity");
        }
        else if ("SchoolCalendar".equals(page)) {
            minNum = -1;
            maxNum = 5;
            nextYear.add(Calendar.MONTH, 2);
            lastYear.add(Calendar.MONTH, 0);
            CalendarPickerView.setPageName("SchoolCalendar");
            initSchoolCalendarView();
        }
        else {
            nextYear.add(Calendar.MONTH, 6);
            lastYear.add(Calendar.MONTH, -1);
            minNum = -1;
            maxNum = 5;
        }

        // Runs for every page, and after initSchoolCalendarView has already started the background
        // load for the school calendar.
        loadData();


        // On the leave page, a nonzero typeChoose reopens the time picker for one side instead of
        // restoring the multi-day selection; the day-type label is set in both cases.
        if ("AskForLeaveActivity".equals(page)) {
            if (typeChoose != 0) {
                norMalLeaveDialogShow();
            } else {
                initRepeat(type, dates, selected_dates, date, onlyShow);
            }
            setDayType();
        }
        else {
            initRepeat(type, dates, selected_dates, date, onlyShow);
        }
    }

    /**
     * Puts the calendar into single mode with the earlier start or end day, removes the time
     * footer, and opens the time popup 500 ms later through a Handler on the calling thread's
     * looper. The popup is seeded from the earlier time when one is known, otherwise from now.
     */
    private void norMalLeaveDialogShow() {
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        CalendarPickerView.FluentInitializer fluentInitializer = calendar.init(lastYear.getTime(), nextYear.getTime(), minNum, maxNum)
                .inMode(CalendarPickerView.SelectionMode.SINGLE);


        if (typeChoose == 1) {
            if (startselected_dates != null && startselected_dates.size() != 0) {
                fluentInitializer.withSelectedDate(startselected_dates.get(0));
                tv_title_name.setText("共选择：1天");
            }
        } else if (typeChoose == 2) {
            if (endselected_dates != null && endselected_dates.size() != 0) {
                fluentInitializer.withSelectedDate(endselected_dates.get(0));
                tv_title_name.setText("共选择：1天");
            }
        }

        // Selects which earlier time text seeds the popup: the start text for typeChoose 1, the
        // end text for 2.
        if (typeChoose == 1 && starttime_select != null) {
            dataSelect = starttime_select;
        } else if (typeChoose == 2 && tv_endtime_select != null) {
            dataSelect = tv_endtime_select;
        }
        save.setTextColor(Color.parseColor("#494949"));
        save.setClickable(true);

        // The footer is removed because in this mode the time is chosen only through the popup.
        calendar.removeFooterView(rl_otherview);

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (dataSelect != null) {
                    // dataSelect is expected as "yyyy-MM-dd HH:mm"; appending ":00" matches the
                    // seconds field in getDate's pattern.
                    dateNorSelect = getDate(dataSelect + ":00");
                    date_temp.setHours(dateNorSelect.getHours());
                    date_temp.setMinutes(dateNorSelect.getMinutes());
                } else {
                    hourOfDay = curHour;
                    minute = curMinu;
                    date_temp.setHours(curHour);
                    date_temp.setMinutes(curMinu);
                }

                // getPopupWindow(1) builds the popup only when none exists; the flag 1 makes its
                // save button write to the start-time text.
                getPopupWindow(1);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                // With no earlier time the wheels show hourOfDay and minute, zero-padded to two
                // digits to match the wheel entries; otherwise they show the earlier time, which
                // is also copied into date_temp and selectedMinute.
                if (typeChoose == 0 || dateNorSelect == null) {
                    pv_hour.setSelected((hourOfDay < 10 ? "0" : "") + hourOfDay);
                    pv_minute.setSelected(minute < 10 ? "0" + minute : "" + minute);

                } else {
                    pv_hour.setSelected((dateNorSelect.getHours() < 10 ? "0" : "") + dateNorSelect.getHours());
                    pv_minute.setSelected(dateNorSelect.getMinutes() < 10 ? "0" + dateNorSelect.getMinutes() : "" + dateNorSelect.getMinutes());
                    date_temp.setHours(dateNorSelect.getHours());
                    date_temp.setMinutes(dateNorSelect.getMinutes());
                    selectedMinute = dateNorSelect.getMinutes();
                }
                popupWindow.showAtLocation(ll_back, Gravity.BOTTOM, 0, 0);
            }
        }, 500);

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns null when the text does not match or is null,
     * because any exception is swallowed.
     */
    public Date getDate(String str) {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            date = format.parse(str);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Values other than 1 and 2 leave the label text as it is.
     */
    private void setDayType() {
        if (StrDayType == 1) {
            tv_leavetime.setText("当天开始，当天结束");
        } else if (StrDayType == 2) {
            tv_leavetime.setText("当天开始，次日结束");
        }
    }

    /**
     * First initialisation of the calendar in single mode with today selected; initRepeat may call
     * init again with another mode. The listeners and footer text are set after it because they
     * read the calendar and the footer views.
     */
    private void loadData() {
        calendar.init(lastYear.getTime(), nextYear.getTime(), minNum, maxNum)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(new Date());
        initButtonListeners(nextYear, lastYear);
        initOtherView();
    }

    /**
     * 时间滚轮获取当前时间的时和分
     */
    private void getCurrentTime() {
        // Formats now as HH:mm and splits it, so 09:07 gives curHour 9 and curMinu 7.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date currentTime = new Date(System.currentTimeMillis());//获取当前时间
        String time = sdf.format(currentTime);
        if (time != null && time.contains(":")) {
            String[] strs = time.split(":");
            curHour = Integer.parseInt(strs[0]);
            curMinu = Integer.parseInt(strs[1]);
        }
    }

    /**
     * Restores the selection passed in by the caller. "single" reselects one date; "multi" marks
     * the dates list, grouped by month, as private dates and selects the rest. Any other type
     * keeps the setup from loadData; only scrolling and the cancel flag apply.
     */
    private void initRepeat(String type, List<Date> dates, List<Date> selected_dates, Date date, boolean onlyShow) {
        if ("single".equals(type)) {
            calendar.setCustomDayView(new DefaultDayViewAdapter());
            calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            CalendarPickerView.FluentInitializer fluentInitializer = calendar.init(lastYear.getTime(), nextYear.getTime(), minNum, maxNum).inMode(CalendarPickerView.SelectionMode.SINGLE);
            // Only a list holding exactly one date is restored in single mode.
            if (selected_dates != null && selected_dates.size() == 1) {
                fluentInitializer.withSelectedDate(selected_dates.get(0));
                if (!"SchoolCalendar".equals(page)) {
                    tv_title_name.setText("共选择：1天");
                }
            }
        } else if ("multi".equals(type)) {
            calendar.setCustomDayView(new DefaultDayViewAdapter());
            calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            // Removes from selected_dates any date that also appears in dates, so a day is never
            // both selected and in the private list.
            if (dates != null && dates.size() != 0 && selected_dates != null && selected_dates.size() != 0) {
                for (Date date_one : dates) {
                    if (selected_dates.contains(date_one)) {
                        selected_dates.remove(date_one);
                    }
                }
            }
            calendar.init(lastYear.getTime(), nextYear.getTime(), minNum, maxNum)
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(selected_dates);
            if (dates != null && dates.size() != 0) {
                // Groups consecutive dates by month number 1–12, without the year. Dates in March,
                // March and then April give {3:[d1,d2], 4:[d3]}. A month that shows up again after
                // another month replaces its earlier list.
                Map<Integer, List<Date>> maps = new HashMap<>();
                List<Date> list = null;
                int key = -1;
                for (int i = 0; i < dates.size(); i++) {
                    Date date_temp = dates.get(i);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date_temp);
                    int key_temp = cal.get(Calendar.MONTH) + 1;
                    if (key_temp != key) {
                        if (key != -1 && list != null) {
                            maps.put(key, list);
                        }
                        list = new ArrayList<Date>();
                        key = key_temp;
                    }
                    list.add(date_temp);
                    // The last date flushes the group still open, since no later month change will
                    // store it.
                    if (i == dates.size() - 1 && list != null) {
                        maps.put(key, list);
                    }
                }
                calendar.setPrivateDates(maps);
            }
            calendar.setOnlyShow(onlyShow);
            // The leave page shows "已选N个日期" or clears the title for N = 0; other pages except
            // SchoolCalendar show "共选择：N天".
            if (selected_dates != null && selected_dates.size() >= 0) {
                if ("AskForLeaveActivity".equals(page)) {
                    if (selected_dates.size() > 0) {
                        tv_title_name.setText("已选" + selected_dates.size() + "个日期");
                    } else {
                        tv_title_name.setText("");
                    }

                } else if (!"SchoolCalendar".equals(page)) {
                    tv_title_name.setText("共选择：" + selected_dates.size() + "天");
                }

            }
        }
        // The leave page scrolls the list to its top; other pages scroll to the reference date, or
        // to today when it is null.
        if ("AskForLeaveActivity".equals(page)) {
            calendar.setListViewTop();
        } else {
            if (date == null) {
                date = new Date();
            }
            calendar.scrollToDate(date);
        }
        calendar.setSingleCanCancel(singleCanCancel);
    }

    /**
     * Toggles the popup: an existing one is dismissed and left as it is, and a new one is built
     * only when the field is null. Callers then call showAtLocation on popupWindow.
     */
    private void getPopupWindow(int type) {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow(type);
        }
    }

    /**
     * Builds the time popup. Its height is width·14/25, so 1080 px gives 604. The hour wheel
     * updates date_temp and rebuilds the minute list through setMinuteCount. The minute wheel
     * updates date_temp and selectedMinute. Save writes HH:mm into the start text for flag 1 or
     * the end text for flag 2.
     */
    private void initPopuptWindow(final int flag) {
        View popupWindow_view = getLayoutInflater()
                .inflate(R.layout.popupwindow_time, null, false);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        popupWindow = new PopupWindow(popupWindow_view, width,
                width * 14 / 25, true);
        // In re-pick mode the popup is not focusable and its top bar is hidden below.
        if (typeChoose != 0) {//时间选择 非全天
            popupWindow.setFocusable(false);
        } else {
            popupWindow.setFocusable(true);
        }
        popupWindow.setTouchable(true);
        popupWindow_view.setFocusable(true); // 这个很重要
        final TextView cancel = (TextView) popupWindow_view
                .findViewById(R.id.cancel);
        final TextView save = (TextView) popupWindow_view
                .findViewById(R.id.save);
        pv_hour = (PickerView) popupWindow_view.findViewById(R.id.pv_hour);
        re_top = (RelativeLayout) popupWindow_view.findViewById(R.id.re_top);
        if (typeChoose != 0) {
            re_top.setVisibility(View.GONE);
        }

        pv_minute = (PickerView) popupWindow_view.findViewById(R.id.pv_minute);
        pv_hour.setData(hours);
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The minute list depends on the chosen hour when today is limited, so every hour
                // change rebuilds it with the same flag.
                date_temp.setHours(Integer.parseInt(text));
                setMinuteCount(flag, text);
            }
        });
        pv_minute.setData(minutes);
        pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                date_temp.setMinutes(Integer.parseInt(text));
                selectedMinute = Integer.parseInt(text);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The saved text comes only from date_temp's hour and minute; changeSaveButton
                // then re-checks whether save can be enabled.
                String time_selected = dateToString(date_temp, "HH:mm");

                if (flag == 1) {
                    tv_starttime.setText(time_selected);
                    tv_starttime.setTextColor(Color.parseColor("#494949"));
                } else if (flag == 2) {
                    tv_endtime.setText(time_selected);
                    tv_endtime.setTextColor(Color.parseColor("#494949"));
                }
                changeSaveButton();
                closePopup();
            }
        });

        // For the violation start time, today is decided by comparing the selected day's
        // yyyy-MM-dd with the time extra, or with the current date when that extra is null; with
        // no selection it is false.
        if (flag == 1) {
            if ("IllegalActivity".equals(page)) {
                List<Date> selected_dates = calendar.getSelectedDates();
                if (selected_dates != null && selected_dates.size() != 0) {
                    String date_temp = dateToString(selected_dates.get(0), "yyyy-MM-dd");
                    if (time != null) {
                        isToday = time.equals(date_temp);
                    } else {
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        String temp = format1.format(new Date(System.currentTimeMillis()));
                        if (temp != null) {
                            isToday = temp.equals(date_temp);
                        }
                    }
                } else {
                    isToday = false;
                }
            }

        }
        // Seeds the wheels from the current start text, or the end text for flag 2. Text without
        // ':' is passed whole as the hour, and setMinuteCount treats it as unset when it equals "请选择".
        String start = (flag == 2 ? tv_endtime : tv_starttime).getText().toString();
        if (start != null && start.split(":")[0] != null) {
            setMinuteCount(flag, start.split(":")[0]);
        }
        // The dismiss listener hides the dim background and clears popupWindow, so the next
        // getPopupWindow builds a fresh popup. It also reloads selectedMinute from the start text
        // when that text holds a colon.
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        view_bg.setVisibility(View.GONE);

                        popupWindow = null;

                        String start = tv_starttime.getText().toString();
                        if (start != null && start.contains(":")) {
                            String[] times = start.split(":");

                            selectedMinute = Integer.parseInt(times[1]);
                        }
                    }
                });
    }

    /**
     * Fills the wheels and sets date_temp. For the violation start time on today, no time later
     * than now is offered. With now at 14:30, the hour list is 00–14. An hour of "16" is clamped
     * to 14 with minutes 00–30, and a selectedMinute of 45 becomes 30. An hour of "10" is kept,
     * with minutes 00–59.
     */
    private void setMinuteCount(int flag, String hour) {
        getCurrentTime();
        if (flag == 1 && "IllegalActivity".equals(page) && isToday) {
            // The "请选择" text means no time has been chosen yet, so both wheels start at the
            // current time.
            if ("请选择".equals(hour)) {
                hours.clear();
                for (int i = 0; i <= curHour; i++) {
                    hours.add((i < 10 ? "0" : "") + i);
                }
                pv_hour.setData(hours);
                pv_hour.setSelected((curHour < 10 ? "0" : "") + curHour);
                date_temp.setHours(curHour);

                minutes.clear();
                for (int i = 0; i <= curMinu; i++) {
                    minutes.add((i < 10 ? "0" : "") + i);
                }
                pv_minute.setData(minutes);
                pv_minute.setSelected((curMinu < 10 ? "0" : "") + curMinu);
                date_temp.setMinutes(curMinu);
                selectedMinute = curMinu;
            } else {
                hours.clear();
                for (int i = 0; i <= curHour; i++) {
                    hours.add((i < 10 ? "0" : "") + i);
                }
                pv_hour.setData(hours);
                // An hour at or after the current hour is clamped to the current hour, and the
                // minute list is then cut at the current minute.
                if (curHour <= Integer.parseInt(hour)) {
                    pv_hour.setSelected((curHour < 10 ? "0" : "") + curHour);
                    date_temp.setHours(curHour);
                } else {
                    pv_hour.setSelected(hour);
                    date_temp.setHours(Integer.parseInt(hour));
                }
                if (curHour <= Integer.parseInt(hour)) {
                    minutes.clear();
                    for (int i = 0; i <= curMinu; i++) {
                        minutes.add((i < 10 ? "0" : "") + i);
                    }
                    pv_minute.setData(minutes);
                    if (selectedMinute > curMinu) {
                        pv_minute.setSelected((curMinu < 10 ? "0" : "") + curMinu);
                        date_temp.setMinutes(curMinu);
                        selectedMinute = curMinu;
                    } else {
                        pv_minute.setSelected((selectedMinute < 10 ? "0" : "") + selectedMinute);
                        date_temp.setMinutes(selectedMinute);
                    }
                } else {
                    minutes.clear();
                    for (int i = 0; i < 60; i++) {
                        minutes.add((i < 10 ? "0" : "") + i);
                    }
                    pv_minute.setData(minutes);
                    pv_minute.setSelected((selectedMinute < 10 ? "0" : "") + selectedMinute);
                    date_temp.setMinutes(selectedMinute);
                }
            }

        } else {
            // Any other case gets full 00–23 and 00–59 lists. A real hour keeps selectedMinute,
            // and the unset text falls back to now.
            hours.clear();
            for (int i = 0; i < 24; i++) {
                hours.add((i < 10 ? "0" : "") + i);
            }
            pv_hour.setData(hours);

            minutes.clear();
            for (int i = 0; i < 60; i++) {
                minutes.add((i < 10 ? "0" : "") + i);
            }
            pv_minute.setData(minutes);
            if ("请选择".equals(hour)) {
                pv_hour.setSelected((curHour < 10 ? "0" : "") + curHour);
                date_temp.setHours(curHour);
                pv_minute.setSelected((curMinu < 10 ? "0" : "") + curMinu);
                date_temp.setMinutes(curMinu);
                selectedMinute = curMinu;
            } else {
                pv_hour.setSelected(hour);
                date_temp.setHours(Integer.parseInt(hour));
                pv_minute.setSelected((selectedMinute < 10 ? "0" : "") + selectedMinute);
                date_temp.setMinutes(selectedMinute);
            }

        }
    }

    /**
     * Dismisses only a popup that is showing, and clears the field so getPopupWindow builds a new
     * one next time.
     */
    private void closePopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Wires the footer. The leave-type text opens a day-type popup that is built once and then
     * reused; the start and end texts open the time popup with their own flag; the checkbox
     * switches between QUANTUM and STARTEND.
     */
    private void initClickEvent() {
        tv_leavetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindowLeaveType == null) {
                    View popupWindow_view = getLayoutInflater()
                            .inflate(R.layout.popupwindow_levetype, null, false);

                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    popupWindowLeaveType = new PopupWindow(popupWindow_view, width,
                            WindowManager.LayoutParams.WRAP_CONTENT, true);
                    view_bg.setVisibility(View.VISIBLE);
                    popupWindowLeaveType.setAnimationStyle(R.style.AnimationFade);
                    popupWindowLeaveType.setFocusable(true);
                    popupWindowLeaveType.setTouchable(true);
                    popupWindowLeaveType.setFocusable(true);

                    popupWindow_view.findViewById(R.id.tv_nextDay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Choosing "next day" sets StrDayType 2, which lets the saved end time
                            // be earlier than the start time.
                            tv_leavetime.setText("当天开始，次日结束");
                            StrDayType = 2;
                            popupWindowLeaveType.dismiss();
                            changeSaveButton();
                        }
                    });
                    popupWindow_view.findViewById(R.id.tv_sameDay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_leavetime.setText("当天开始，当天结束");
                            StrDayType = 1;
                            popupWindowLeaveType.dismiss();
                            changeSaveButton();
                        }
                    });

                    popupWindowLeaveType.showAtLocation(ll_back, Gravity.BOTTOM, 0, 0);
                } else {
                    popupWindowLeaveType.showAtLocation(ll_back, Gravity.BOTTOM, 0, 0);
                    view_bg.setVisibility(View.VISIBLE);
                }
                // The dismiss listener is attached again on each tap, so it hides the dim
                // background whether the popup is new or reused.
                popupWindowLeaveType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        view_bg.setVisibility(View.GONE);
                    }
                });
            }
        });
        tv_starttime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Text such as "08:30" seeds the wheels with 8 and 30; text without a colon falls
                // back to the current time.
                String start = tv_starttime.getText().toString();
                if (start != null && start.contains(":")) {
                    String[] times = start.split(":");

                    hourOfDay = Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                    date_temp.setHours(hourOfDay);
                    date_temp.setMinutes(minute);
                } else {

                    hourOfDay = curHour;
                    minute = curMinu;
                    date_temp.setHours(curHour);
                    date_temp.setMinutes(curMinu);
                }
                getPopupWindow(1);
                view_bg.setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(ll_back, Gravity.BOTTOM, 0, 0);
            }
        });
        tv_endtime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Unlike the start time, the end time also copies its minute into selectedMinute,
                // so setMinuteCount keeps that minute when it rebuilds the list.
                String end = tv_endtime.getText().toString();
                if (end != null && end.contains(":")) {
                    String[] times = end.split(":");
                    hourOfDay = Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                    selectedMinute = minute;
                    date_temp.setHours(hourOfDay);
                    date_temp.setMinutes(minute);
                } else {
                    hourOfDay = curHour;
                    minute = curMinu;
                    date_temp.setHours(curHour);
                    date_temp.setMinutes(curMinu);
                }
                getPopupWindow(2);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                view_bg.setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(ll_back, Gravity.BOTTOM, 0, 0);
            }
        });
        cb_selecttime
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked means time slots (QUANTUM); unchecked means start and end times
                        // (STARTEND). COMMON is not restored from here.
                        if (isChecked) {
                            selecttype = QUANTUM;
                        } else {
                            selecttype = STARTEND;
                        }
                    }
                });
    }

    /**
     * Footer for the violation page: only the start time row stays visible, relabelled "选择时间". The
     * wheel lists are filled with the full 00–23 and 00–59 entries.
     */
    private void initView2() {
        tv_title_name.setVisibility(View.GONE);
        rl_otherview = (RelativeLayout) View.inflate(this,
                R.layout.view_timersquare, null);
        calendar.addFooterView(rl_otherview);
        View view_line1 = findViewById(R.id.line);
        TextView tv_start_time_hint = (TextView) findViewById(R.id.tv_start_time_hint);
        TextView tv_end_time_hint = (TextView) findViewById(R.id.tv_end_time_hint);
        ImageView iv_endtime = (ImageView) findViewById(R.id.iv_endtime);
        View view_line2 = findViewById(R.id.view_line2);
        View view_line3 = findViewById(R.id.view_line3);
        View view_line4 = findViewById(R.id.view_line4);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_leavetime = (TextView) findViewById(R.id.tv_leavetime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        cb_selecttime = (CheckBox) findViewById(R.id.cb_selecttime);
        tv_perDay_hint = (TextView) findViewById(R.id.tv_perDay_hint);

        view_line1.setVisibility(View.GONE);
        tv_endtime.setVisibility(View.GONE);
        cb_selecttime.setVisibility(View.GONE);
        tv_perDay_hint.setVisibility(View.GONE);
        tv_end_time_hint.setVisibility(View.GONE);
        iv_endtime.setVisibility(View.GONE);
        view_line2.setVisibility(View.GONE);
        view_line3.setVisibility(View.GONE);
        view_line4.setVisibility(View.GONE);
        tv_start_time_hint.setText("选择时间");

        for (int i = 0; i < 24; i++) {
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add((i < 10 ? "0" : "") + i);
        }
    }

    /**
     * Full leave footer with start time, end time, day type and checkbox, plus full wheel lists.
     * It runs once per init, so the lists are not duplicated.
     */
    private void initView() {
        rl_otherview = (RelativeLayout) View.inflate(this,
                R.layout.view_timersquare, null);
        calendar.addFooterView(rl_otherview);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_leavetime = (TextView) findViewById(R.id.tv_leavetime);
        cb_selecttime = (CheckBox) findViewById(R.id.cb_selecttime);
        for (int i = 0; i < 24; i++) {
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add((i < 10 ? "0" : "") + i);
        }
    }

    /**
     * School calendar mode hides cancel and save, shows the back controls, and labels the back
     * text with the part of the reference before the first "-".
     */
    private void initSchoolCalendarView() {

        tv_title_name.setText("校历");
        tv_back_name.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
        save.setVisibility(View.GONE);

        ll_schoolcalendar_title.setVisibility(View.VISIBLE);
        if (time != null) {
            // The year is taken from the time extra; without it, the back text keeps its layout
            // value.
            tv_back_name.setText(time.split("-")[0]);
        }
        getSchoolCalendarDates();
    }

    /**
     * Runs in the background and sends the session headers from prefs with the request. nowDays
     * become valid dates; their latest day sets the upper bound, or, when there are none, the
     * latest of oldDays does. oldDays become past dates; their earliest day sets the lower bound,
     * or the earliest of nowDays does. The local bounds shadow the fields, and only setSchoolCals
     * copies them over on the UI thread.
     */
    @Background
    void getSchoolCalendarDates() {
        showProgress(true);
        app.initService(functionsServices);
        functionsServices.setHeader("user", prefs.userid().get());
        functionsServices.setHeader("session", prefs.session().get());
        List<Calendar> cals_now = null;
        List<Calendar> cals_old = null;
        Calendar nextYear = null;
        Calendar lastYear = null;
        try {

            ResponseEntity<SchoolCalendars> responseEntity = functionsServices.getSchoolCals();
            cals_now = new ArrayList<Calendar>();
            cals_old = new ArrayList<Calendar>();
            SchoolCalendars calendars = responseEntity.getBody();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // A null response body shows the network-error view instead of calling setSchoolCals.
            if (calendars != null) {
                if (calendars.nowDays != null && calendars.nowDays.length != 0) {
                    for (int i = 0; i < calendars.nowDays.length; i++) {
                        Date date = format.parse(calendars.nowDays[i]);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        cals_now.add(calendar);
                        if (i == 0) {
                            nextYear = calendar;
                        } else {
                            // Keeps the latest date seen so far as the upper bound.
                            if (calendar.after(nextYear)) {
                                nextYear = calendar;
                            }
                        }
                    }
                } else {
                    if (calendars.oldDays != null && calendars.oldDays.length != 0) {
                        for (int i = 0; i < calendars.oldDays.length; i++) {
                            Date date = format.parse(calendars.oldDays[i]);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            if (i == 0) {
                                nextYear = calendar;
                            } else {
                                if (calendar.after(nextYear)) {
                                    nextYear = calendar;
                                }
                            }
                        }
                    }
                }

                if (calendars.oldDays != null && calendars.oldDays.length != 0) {
                    for (int i = 0; i < calendars.oldDays.length; i++) {
                        Date date = format.parse(calendars.oldDays[i]);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        cals_old.add(calendar);
                        if (i == 0) {
                            lastYear = calendar;
                        } else {
                            // Keeps the earliest date seen so far as the lower bound.
                            if (lastYear.after(calendar)) {
                                lastYear = calendar;
                            }
                        }
                    }
                } else {
                    if (calendars.nowDays != null && calendars.nowDays.length != 0) {
                        for (int i = 0; i < calendars.nowDays.length; i++) {
                            Date date = format.parse(calendars.nowDays[i]);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            if (i == 0) {
                                lastYear = calendar;
                            } else {
                                if (lastYear.after(calendar)) {
                                    lastYear = calendar;
                                }
                            }
                        }
                    }
                }
                setSchoolCals(cals_now, cals_old, nextYear, lastYear);
            } else {
                showNetBreakView();
            }
        }
        catch (Exception e) {
            // A request or date-parse failure shows the network-error view; the finally block
            // hides the progress view in every case.
            e.printStackTrace();

            showNetBreakView();

        }
        finally {
            showProgress(false);
        }

    }

    /**
     * Passes both date lists to the calendar and re-initialises it. With data, the range runs from
     * the first day of the earliest month to the day after the last day of the latest month. A
     * latest day of the 20th in a 30-day month gives day 30, then the 1st of the next month as the
     * end. Without data, the sleep view is shown and two months are added to the current upper
     * bound.
     */
    @UiThread
    void setSchoolCals(List<Calendar> cals_now, List<Calendar> cals_old, Calendar nextYear, Calendar lastYear) {
        calendar.setSchoolCalsForValid(cals_now);
        calendar.setSchoolCalsForPastdue(cals_old);
        if (nextYear == null || lastYear == null)//如果校历没有数据。。。
        {
            setSleepView(true);
            this.nextYear.add(Calendar.MONTH, 2);
            this.lastYear.add(Calendar.MONTH, 0);
        } else {
            setSleepView(false);
            this.lastYear.setTime(lastYear.getTime());
            this.nextYear.setTime(nextYear.getTime());
            this.lastYear.set(Calendar.DAY_OF_MONTH, 1);
            this.nextYear.set(Calendar.DAY_OF_MONTH, this.nextYear.getActualMaximum(Calendar.DAY_OF_MONTH));
            this.nextYear.add(Calendar.DATE, 1);
        }
        calendar.init(this.lastYear.getTime(), this.nextYear.getTime(), minNum, maxNum).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

    }

    @UiThread
    void showProgress(boolean isShow) {
        if (isShow) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Earlier start and end time texts consulted by norMalLeaveDialogShow when typeChoose is 1 or
     * 2.
     */
    String starttime_select;
    String tv_endtime_select;

    /**
     * On the leave page, sets the checkbox from selecttype and shows the earlier times only when
     * both are present. It then refreshes the save button, as it also does on the violation, trace
     * and not-stay pages.
     */
    private void initOtherView() {
        if ("AskForLeaveActivity".equals(page)) {
            if (STARTEND.equals(selecttype)) {
                cb_selecttime.setChecked(false);
                String start = starttime;
                String end = endtime;
                if (start != null && end != null) {
                    tv_starttime.setText(starttime);
                    tv_endtime.setText(endtime);
                    tv_starttime.setTextColor(Color.parseColor("#494949"));
                    tv_endtime.setTextColor(Color.parseColor("#494949"));
                }
            } else if (QUANTUM.equals(selecttype)) {
                cb_selecttime.setChecked(true);
                String start = starttime;
                String end = endtime;
                if (start != null && end != null) {
                    tv_starttime.setText(starttime);
                    tv_endtime.setText(endtime);
                    tv_starttime.setTextColor(Color.parseColor("#494949"));
                    tv_endtime.setTextColor(Color.parseColor("#494949"));
                }
            }
            changeSaveButton();
        } else if ("IllegalActivity".equals(page) || "BehaviorTraceActivity".equals(page) || "NotStayDetailActivity".equals(page)) {
            changeSaveButton();
        }

    }

    private void initButtonListeners(final Calendar nextYear,
                                     final Calendar lastYear) {
        tv_back_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleTimesSquareActivity.this.finish();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleTimesSquareActivity.this.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SampleTimesSquareActivity.this.finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A normal pick (typeChoose 0) returns the selected dates under
                // SAMPLETIMESSQUARERESULTCODE; a re-pick returns REGULARLEAVERESULTCODE.
                if (typeChoose == 0) {//非重新选择
                    List<Date> dates = calendar.getSelectedDates();
                    Intent intent = new Intent();
                    intent.putExtra(
                            "dates",
                            (Serializable) dates);
                    if (!COMMON.equals(selecttype)) {
                        String start = tv_starttime.getText().toString();
                        String end = tv_endtime.getText().toString();
                        // Times are compared as numbers: "08:30" gives 830 and "17:05" gives 1705.
                        // For a same-day leave, an end of 830 after a start of 1705 is rejected
                        // with a toast, and the screen stays open.
                        int startTime = string2int(start);
                        int endTime = string2int(end);
                        // STARTEND checks the times only when the dates list is not null; QUANTUM
                        // checks them unconditionally. Both skip the check for next-day leaves
                        // (StrDayType 2).
                        if (STARTEND.equals(selecttype) && StrDayType != 2) {//当天结束时，结束时间必须大于开始时间
                            if (dates != null) {
                                if (startTime >= endTime)
                                {
                                    Toast.makeText(SampleTimesSquareActivity.this,
                                            "结束时间必须大于开始时间", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } else if (QUANTUM.equals(selecttype)
                                && StrDayType != 2) {//当天结束时，结束时间必须大于开始时间
                            if (startTime >= endTime) {
                                Toast.makeText(SampleTimesSquareActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                        }
                        intent.putExtra("selecttype", selecttype);
                        intent.putExtra("starttime", start);
                        intent.putExtra("endtime", end);
                        intent.putExtra("StrDayType", StrDayType);
                        setResult(SAMPLETIMESSQUARERESULTCODE, intent);
                        SampleTimesSquareActivity.this.finish();
                    } else {
                        // The violation page returns "yyyy-MM-dd HH:mm" built from the first
                        // selected day and the start-time text; the not-stay page returns just the
                        // first day's date.
                        if ("IllegalActivity".equals(page)) {
                            String time = tv_starttime.getText().toString();
                            Date date_illegal = dates.get(0);
                            String date_string = dateToString(date_illegal, "yyyy-MM-dd");
                            String date_string_result = date_string + " " + time;
                            intent.putExtra("illegalDate", date_string_result);
                        } else if ("NotStayDetailActivity".equals(page)) {
                            if (dates != null && dates.size() != 0) {
                                Date notStayDate = dates.get(0);
                                String date_string = dateToString(notStayDate, "yyyy-MM-dd");
                                intent.putExtra("notStayDate", date_string);
                            }
                        }
                        setResult(SAMPLETIMESSQUARERESULTCODE, intent);
                        SampleTimesSquareActivity.this.finish();
                    }
                } else {//重新选择
                    // A re-pick needs a selected day. It returns that selection, typeChoose under
                    // "selecttype", and date_temp formatted as HH:mm.
                    if (calendar.getSelectedDate() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("dates", (Serializable) calendar.getSelectedDates());
                        intent.putExtra("selecttype", typeChoose);
                        intent.putExtra("time", dateToString(date_temp, "HH:mm"));
                        setResult(REGULARLEAVERESULTCODE, intent);
                        SampleTimesSquareActivity.this.finish();
                    } else {
                        Toast.makeText(SampleTimesSquareActivity.this, "请选择时间", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
        // Keeps the title count and the save button in step with the selection. In school calendar
        // mode, tapping a day opens its detail screen. For the violation page, picking today pulls
        // a start time that lies in the future back to now.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(Date date) {
                // Un-selecting updates the title the same way as selecting, but only the leave
                // page re-checks save, and only when typeChoose is 0.
                List<Date> selecteds = calendar.getSelectedDates();
                if ("AskForLeaveActivity".equals(page)) {
                    if (selecteds.size() > 0) {
                        tv_title_name.setText("已选" + selecteds.size() + "个日期");
                    } else {
                        tv_title_name.setText("");
                    }

                } else if (!"SchoolCalendar".equals(page)) {
                    tv_title_name.setText("共选择：" + selecteds.size() + "天");
                }
                if ("AskForLeaveActivity".equals(page)) {
                    if (typeChoose == 0) {
                        changeSaveButton();
                    }
                }
            }

            @Override
            public void onDateSelected(Date date) {
                if ("SchoolCalendar".equals(page)) {
                    // The detail screen receives the tapped day as yyyy-MM-dd.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    String date_temp = sf.format(date);
                    Intent intent = new Intent(SampleTimesSquareActivity.this,
                            SchoolCalendarDetailActivity_.class);
                    intent.putExtra("date", date_temp);
                    startActivity(intent);
                } else {
                    List<Date> selecteds = calendar.getSelectedDates();
                    if ("AskForLeaveActivity".equals(page)) {
                        if (selecteds.size() > 0) {
                            tv_title_name.setText("已选" + selecteds.size() + "个日期");
                        } else {
                            tv_title_name.setText("");
                        }

                    } else if (!"SchoolCalendar".equals(page)) {
                        tv_title_name.setText("共选择：" + selecteds.size() + "天");
                    }

                    if ("AskForLeaveActivity".equals(page) || "IllegalActivity".equals(page) || "BehaviorTraceActivity".equals(page)) {
                        changeSaveButton();
                    }
                }

                String starttime_one = null;
                if (tv_starttime != null) {
                    starttime_one = tv_starttime.getText().toString();
                }
                boolean isToday = false;
                // The check runs only once a start time has been chosen, that is, when the text is
                // no longer "请选择".
                if ("IllegalActivity".equals(page) && !"请选择".equals(starttime_one)) {
                    List<Date> selecteds = calendar.getSelectedDates();
                    if (selecteds != null && selecteds.size() != 0) {
                        Date date_select = selecteds.get(0);
                        String timeResult = dateToString(date_select, "yyyy-MM-dd");
                        if (time != null) {
                            isToday = time.equals(timeResult);
                        } else {
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                            String temp = format1.format(new Date(System.currentTimeMillis()));
                            if (temp != null) {
                                isToday = temp.equals(timeResult);
                            }
                        }
                    }


                }
                // With now at 14:30, a start of "16:10" becomes "14:30" and a start of "14:45"
                // becomes "14:30"; "14:10" is left unchanged. A toast reports each change.
                if (isToday) {
                    getCurrentTime();
                    if (starttime_one != null && starttime_one.split(":")[0] != null) {
                        if (curHour < (Integer.parseInt(starttime_one.split(":")[0]))) {
                            tv_starttime.setText((curHour < 10 ? "0" + curHour : curHour) + ":" + (curMinu < 10 ? "0" + curMinu : curMinu));
                            Toast.makeText(SampleTimesSquareActivity.this, "已将时间调整为当前时间！", Toast.LENGTH_SHORT).show();
                        } else if (curHour == (Integer.parseInt(starttime_one.split(":")[0])) && starttime_one.split(":").length == 2 && starttime_one.split(":")[1] != null) {
                            if (Integer.parseInt(starttime_one.split(":")[1]) > curMinu) {
                                tv_starttime.setText(starttime_one.split(":")[0] + ":" + (curMinu < 10 ? "0" + curMinu : curMinu));
                                Toast.makeText(SampleTimesSquareActivity.this, "已将时间调整为当前时间！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Enables every button in modeButtons except the one passed in.
     */
    private void setButtonsEnabled(Button buttonPressed) {
        for (Button button : modeButtons) {
            button.setEnabled(button != buttonPressed);
        }
    }

    /**
     * A new SimpleDateFormat is made on each call, using the default locale and time zone.
     */
    private String dateToString(Date target_day, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        return format1.format(target_day);
    }

    /**
     * Sets save's colour and clickability from the current state. The violation page needs a
     * selected day and a start time containing ":". The trace and not-stay pages are always
     * enabled. Other pages need a day, start and end times and a nonzero StrDayType. Save is
     * disabled only while typeChoose is 0.
     */
    private void changeSaveButton() {
        List<Date> selecteds = calendar.getSelectedDates();
        String starttime_one = null, endtime_one = null;
        if (tv_starttime != null) {
            starttime_one = tv_starttime.getText().toString();
        }
        if (tv_endtime != null) {
            endtime_one = tv_endtime.getText().toString();
        }
        if ("IllegalActivity".equals(page)) {
            if (selecteds != null && selecteds.size() != 0 && starttime_one != null && starttime_one.contains(":")) {
                save.setTextColor(getResources().getColor(R.color.commoncolor));
                save.setClickable(true);
            } else {
                if (typeChoose == 0) {
                    save.setClickable(false);
                    save.setTextColor(Color.parseColor("#868686"));
                }
            }
        } else if ("BehaviorTraceActivity".equals(page) || "NotStayDetailActivity".equals(page)) {
            save.setTextColor(getResources().getColor(R.color.commoncolor));
            save.setClickable(true);
        } else {
            if ((selecteds != null && selecteds.size() != 0) && (starttime_one != null && starttime_one.contains(":")) && (endtime_one != null && endtime_one.contains(":")) && StrDayType != 0) {
                save.setTextColor(getResources().getColor(R.color.commoncolor));
                save.setClickable(true);
            } else {
                if (typeChoose == 0) {
                    save.setTextColor(Color.parseColor("#868686"));
                    save.setClickable(false);
                }

            }
        }
    }

    /**
     * Removes every colon and parses the rest as an int, so "09:05" gives 905. Text such as "请选择"
     * throws NumberFormatException.
     */
    private int string2int(String str) {
        return Integer.parseInt(str.replace(":", ""));
    }


}
