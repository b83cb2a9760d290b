/*
 * Builds a seven-column weekly timetable from per-day schedule requests. afterViews installs a
 * list adapter over rows, loads row labels (getKeys) and then fixes the current week
 * (getCurrentDate). That call either loads the week straight away (calendar mode) or first loads
 * the class list and picks the first class. getWeeks fetches Monday to Sunday into weekData, and
 * getData regroups those day lists into rows, one Schedule[7] per lesson node in ascending node
 * order. In class mode, picking a class in the drop-down popup reloads the week. Every request
 * goes through prepare, which adds user and session headers taken from the stored preferences.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Holiday;
import cc.cybenia.edu.zksc.entity.Schedule;
import cc.cybenia.edu.zksc.entity.TeacherSchedule;
import cc.cybenia.edu.zksc.http.ClassService;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 周课表。type 为 "syllabus" 时显示所选班级的课表（可切换班级），为 "calendar" 时显示本人一周的日程。
 * 每行是一节课，七列是周一至周日；同一节有多项安排时显示提醒图标，点开后列出这些安排。
 */
public class SyllabusActivity extends BaseActivity {

    /**
     * This is the action of the broadcast that a multi-item cell sends; its title and courseList
     * extras match what jumpShowWarnData forwards.
     */
    public static final String SHOW_WARN_DATA = "cc.cybenia.edu.zksc.activity.SyllabusActivity.showWarnData";

    String type;
    SyllabusService service;
    ClassService service_clazz;
    MyPrefs_ myPrefs;
    MyApplication myApp;
    AndroidUtil util;

    PullToRefreshListView pullListView;
    LinearLayout tablelayout, ll_view;
    ImageView iv_xiala;
    TextView week;
    RelativeLayout title_week, title_week_gone, title_week_gone_class, rl_black_bg, rl_nodata, rl_sleep;
    TextView tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday, tv_sunday;

    /**
     * Holds the yyyy-MM-dd strings for Monday to Sunday. The entries stay null until
     * getCurrentDate fills them, which is why todayIndex checks each entry for null.
     */
    private String[] dates = new String[7];
    private String current;
    private Clazz[] clazzs;
    /**
     * Stays -1 until a class list loads. getWeeks treats -1 as "no class chosen" and uses the
     * request without a class id.
     */
    private int clazzIndex = -1;
    /**
     * These are row labels looked up by row position. Rows beyond the end of the array, or a
     * failed load that leaves it null, fall back to plain numbering.
     */
    private Dict[] keys;
    /**
     * Holds exactly seven entries after a successful load, with index 0 for Monday so it lines up
     * with dates. It is guarded by its own lock.
     */
    private final List<Schedule[]> weekData = new ArrayList<>();
    /**
     * Holds one Schedule[7] per lesson node, sorted by node. A null slot means no entry for that
     * day.
     */
    private final List<Schedule[]> rows = new ArrayList<>();
    private BaseAdapter adapter;
    private PopupWindow popClazz;

    private boolean isCalendar() {
        return "calendar".equals(type);
    }

    /**
     * Calendar mode shows a fixed title and header, while class mode shows the class-picker
     * header, whose text later becomes the selected class name.
     */
    void afterViews() {
        week.setText(isCalendar() ? "我的周课表" : "班级课表");
        title_week_gone.setVisibility(isCalendar() ? View.VISIBLE : View.GONE);
        title_week.setVisibility(isCalendar() ? View.GONE : View.VISIBLE);
        title_week_gone_class.setVisibility(View.GONE);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Calendar mode and class mode use different row classes but the same show
                    // logic. A recycled view is reused as it is, which works because the mode
                    // never changes for this activity.
                    convertView = isCalendar() ? SyllabusActivity_.Holder_cal_.build(SyllabusActivity.this)
                            : SyllabusActivity_.Holder_.build(SyllabusActivity.this);
                }
                // The label comes from keys only when keys has an entry at this position;
                // otherwise show numbers the row itself. The row count is passed so the last row
                // can hide its lower divider.
                String key = keys != null && position < keys.length ? keys[position].value : null;
                ((Holder) convertView).show(rows.get(position), position, rows.size(), todayIndex(), key);
                return convertView;
            }
        };
        // The adapter is attached before any data exists, so the list starts empty and fills when
        // refresh calls notifyDataSetChanged.
        pullListView.getRefreshableView().setAdapter(adapter);
        // Starts with the list visible and both empty-state views hidden, while the loads are
        // still running.
        showPage(false);
        getKeys();
        getCurrentDate();
    }

    /**
     * Returns -1 when the week has not been computed yet or when no day equals current. In that
     * case show tints no column.
     */
    private int todayIndex() {
        for (int i = 0; i < 7; i++) {
            if (dates[i] != null && dates[i].equals(current)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A failed request is only logged; keys keeps its previous value, null on the first load, and
     * rows are then numbered.
     */
    void getKeys() {
        prepare(service_clazz);
        try {
            keys = service_clazz.getKeys().getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The device date is used first, and the server's date replaces it when the server returns
     * one.
     */
    void getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        current = format.format(new Date());
        prepare(service);
        try {
            cc.cybenia.edu.zksc.entity.Date date = service.getCurrentDate().getBody();
            if (date != null && date.current != null) {
                current = date.current;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        try {
            // If current cannot be parsed as yyyy-MM-dd, the calendar keeps the device's current
            // time and the week is built around the device date.
            calendar.setTime(format.parse(current));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 周一为第一天
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this offset counts days back to
        // Monday. Sunday: (1+5)%7 = 6 days back. Monday: (2+5)%7 = 0. Wednesday: (4+5)%7 = 2.
        calendar.add(Calendar.DATE, -offset);
        String[] weekDates = new String[7];
        for (int i = 0; i < 7; i++) {
            weekDates[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        // The new array is filled completely before it is assigned, so dates never holds a
        // half-built week.
        dates = weekDates;
        setDate(weekDates);
        if (isCalendar()) {
            getWeeks();
        } else {
            getClazz();
        }
    }

    /**
     * Expects seven non-null yyyy-MM-dd strings. substring(5) drops the year and dash, leaving
     * MM-dd under the weekday name, and the column equal to current gets the highlight color.
     */
    void setDate(String[] dates) {
        TextView[] views = {tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday, tv_sunday};
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            views[i].setText(names[i] + "\n" + dates[i].substring(5));
            views[i].setTextColor(dates[i].equals(current) ? Color.parseColor("#00ba4a") : Color.parseColor("#333333"));
        }
    }

    /**
     * A failed request shows the network-error view and stops. An empty or null list shows the
     * empty view, and no week is loaded.
     */
    void getClazz() {
        prepare(service_clazz);
        try {
            clazzs = service_clazz.list().getBody();
        } catch (Exception e) {
            e.printStackTrace();
            getNetDataErr();
            return;
        }
        if (clazzs == null || clazzs.length == 0) {
            showPage(true);
            return;
        }
        // The first class is selected by default, and its name replaces the header text before its
        // week is fetched.
        clazzIndex = 0;
        setWeekText(clazzName(clazzs[0]));
        getWeeks();
    }

    /**
     * Uses the first non-null of name, className and clazzName, and returns null if all three are
     * null.
     */
    private static String clazzName(Clazz clazz) {
        return clazz.name != null ? clazz.name : clazz.className != null ? clazz.className : clazz.clazzName;
    }

    /**
     * Uses the first non-zero of id, classId and clazzId, and returns 0 when all three are zero.
     */
    private int clazzId(Clazz clazz) {
        return clazz.id != 0 ? clazz.id : clazz.classId != 0 ? clazz.classId : clazz.clazzId;
    }

    void setWeekText(String calzz) {
        week.setText(calzz);
    }

    /**
     * 读取本周七天的安排，再回到主线程生成表格
     */
    void getWeeks() {
        // Days are collected into a local list, so one failed day discards the whole new week, and
        // weekData keeps what it held before.
        prepare(service);
        List<Schedule[]> loaded = new ArrayList<>();
        try {
            for (int i = 0; i < 7; i++) {
                // The class-id request is used only in class mode once a class is selected.
                // Calendar mode, or clazzIndex of -1, asks for the plain per-date schedule.
                TeacherSchedule schedule = isCalendar() || clazzIndex < 0 ? service.getDaySchedule2(dates[i]).getBody()
                        : service.getDaySchedule2(dates[i], clazzId(clazzs[clazzIndex])).getBody();
                Data d = schedule == null ? null : schedule.data;
                // A missing body, data or list becomes an empty array, so each of the seven days
                // still gets its own slot, and day indexes keep matching dates.
                loaded.add(d == null || d.courseScheduleList == null ? new Schedule[0] : d.courseScheduleList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getNetDataErr();
            return;
        }
        // The clear and addAll happen under weekData's lock, so getData, which takes the same
        // lock, never sees a half-replaced week.
        synchronized (weekData) {
            weekData.clear();
            weekData.addAll(loaded);
        }
        getData();
    }

    /**
     * 按节次把七天的安排排成行：行号取 courseNode 下划线后的序号
     */
    void getData() {
        // The TreeMap keeps rows sorted by node number, so rows come out in lesson order whatever
        // order the days list them in.
        TreeMap<Integer, Schedule[]> byNode = new TreeMap<>();
        synchronized (weekData) {
            for (int day = 0; day < weekData.size(); day++) {
                for (Schedule s : weekData.get(day)) {
                    // When courseNode cannot be parsed, the fallback is the current row count plus
                    // one. With rows 1 and 2 already present it gives 3; with rows 2 and 3 present
                    // it also gives 3, so that entry merges into row 3.
                    int node = nodeIndex(s, byNode.size());
                    Schedule[] row = byNode.get(node);
                    if (row == null) {
                        row = new Schedule[7];
                        byNode.put(node, row);
                    }
                    // Two entries on the same day with the same node share one slot, and the one
                    // listed later replaces the earlier one.
                    row[day] = s;
                }
            }
        }
        rows.clear();
        rows.addAll(byNode.values());
        refresh();
    }

    /**
     * For example, a courseNode of "x_4" splits into "x" and "4" and gives 4. A null courseNode, a
     * missing underscore or a non-number all take the fallback path.
     */
    private static int nodeIndex(Schedule s, int fallback) {
        try {
            return Integer.parseInt(s.courseNode.split("_")[1]);
        } catch (Exception e) {
            return fallback + 1;
        }
    }

    /**
     * Notifies the adapter first, then switches to the empty view when no day produced any entry.
     */
    void refresh() {
        adapter.notifyDataSetChanged();
        showPage(rows.isEmpty());
    }

    /**
     * Always hides the network-error view. It shows either the empty view or the list, never both.
     */
    void showPage(boolean isNoMsg) {
        rl_nodata.setVisibility(View.GONE);
        rl_sleep.setVisibility(isNoMsg ? View.VISIBLE : View.GONE);
        pullListView.setVisibility(isNoMsg ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the list and the empty view so that only the network-error view remains.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    public void getNetDataErr() {
        showNetBreakView();
    }

    /**
     * Runs the runnable directly on the calling thread before returning.
     */
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Runs the runnable directly on the calling thread before returning.
     */
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Expects a SyllabusService or a ClassService. Any other object reaches the ClassService cast
     * and throws ClassCastException. The headers are read from preferences at each call, so a
     * changed session takes effect on the next request.
     */
    private void prepare(Object restService) {
        myApp.initService(restService);
        if (restService instanceof SyllabusService) {
            ((SyllabusService) restService).setHeader("user", myPrefs.userid().get());
            ((SyllabusService) restService).setHeader("session", myPrefs.session().get());
        } else {
            ((ClassService) restService).setHeader("user", myPrefs.userid().get());
            ((ClassService) restService).setHeader("session", myPrefs.session().get());
        }
    }

    /**
     * Without a loaded class list it only shows a toast. Otherwise it builds a new popup, listing
     * class names in the same order as clazzs, so a list position is also an index into clazzs.
     */
    void title_week() {
        if (clazzs == null || clazzs.length == 0) {
            util.toast("没有可选的班级", -1);
            return;
        }
        List<String> names = new ArrayList<>();
        for (Clazz clazz : clazzs) {
            names.add(clazzName(clazz));
        }
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_syllabus_clazz, names));
        // The final true makes the popup focusable, so a touch outside it closes it and runs the
        // dismiss listener.
        popClazz = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popClazz.dismiss();
                // The selection is stored before getWeeks runs, because getWeeks reads clazzIndex
                // to choose the class id.
                clazzIndex = position;
                setWeekText(clazzName(clazzs[position]));
                getWeeks();
            }
        });
        // Every way of closing the popup, by selection or by touching outside, clears the dimmed
        // background and turns the arrow back.
        popClazz.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rl_black_bg.setVisibility(View.GONE);
                iv_xiala.setRotation(0);
            }
        });
        // The dim layer and the flipped arrow stay until the dismiss listener resets them.
        rl_black_bg.setVisibility(View.VISIBLE);
        iv_xiala.setRotation(180);
        popClazz.showAsDropDown(title_week);
    }

    /**
     * Copies the title and courseList extras that a multi-item cell put into its broadcast, and
     * opens the detail screen with them.
     */
    void jumpShowWarnData(Intent intent) {
        Intent it = new Intent(this, SyllabusWarnDataActivity_.class);
        it.putExtra("title", intent.getStringExtra("title"));
        it.putExtra("courseList", intent.getSerializableExtra("courseList"));
        startActivity(it);
    }

    void iv_back() {
        finish();
    }

    /**
     * 单元格显示的名称：课程名、教室或日程名
     */
    static String cellName(Schedule s) {
        // An empty cell shows an empty string.
        if (s == null) {
            return "";
        }
        if (s.courseList != null && s.courseList.length > 0) {
            Holiday h = s.courseList[0];
            String name = TextUtils.isEmpty(h.courseName) ? h.name : h.courseName;
            // With several items it shows the first item's name followed by the count; for
            // example, three items give "<name>等3项". A single item with no name gives an empty
            // string.
            return s.courseList.length > 1 ? name + "等" + s.courseList.length + "项" : name == null ? "" : name;
        }
        return s.showCourse != null && s.showCourse.name != null ? s.showCourse.name : "";
    }

    /**
     * A single timetable row: a label column followed by seven day cells, Monday to Sunday.
     */
    static class Holder extends LinearLayout {
        RelativeLayout kc1, kc2, kc3, kc4, kc5, kc6, kc7;
        TextView time, kc1_name, kc2_name, kc3_name, kc4_name, kc5_name, kc6_name, kc7_name;
        ImageView iv_warn1, iv_warn2, iv_warn3, iv_warn4, iv_warn5, iv_warn6, iv_warn7;
        View view_line_up, view_line_down;

        public Holder(Context context) {
            super(context);
        }

        public void show(final Schedule[] row, int position, int count, int today, String key) {
            RelativeLayout[] cells = {kc1, kc2, kc3, kc4, kc5, kc6, kc7};
            TextView[] names = {kc1_name, kc2_name, kc3_name, kc4_name, kc5_name, kc6_name, kc7_name};
            ImageView[] warns = {iv_warn1, iv_warn2, iv_warn3, iv_warn4, iv_warn5, iv_warn6, iv_warn7};
            // The label starts as the key or the 1-based row number. Any day below that has both a
            // start and an end time replaces it with number, start and end on separate lines, and
            // the last such day wins.
            String label = key != null ? key : String.valueOf(position + 1);
            for (int day = 0; day < 7; day++) {
                final Schedule s = row[day];
                if (s != null && s.courseStartTime != null && s.courseEndTime != null) {
                    label = (position + 1) + "\n" + s.courseStartTime + "\n" + s.courseEndTime;
                }
                names[day].setText(cellName(s));
                // The warning icon and the click action appear only for cells with more than one
                // item.
                final boolean warn = s != null && s.courseList != null && s.courseList.length > 1;
                warns[day].setVisibility(warn ? View.VISIBLE : View.GONE);
                // The color and the listener are set for every cell on every call, because a
                // recycled row may still carry the previous row's values.
                cells[day].setBackgroundColor(day == today ? Color.parseColor("#e8f8ee") : Color.TRANSPARENT);
                // A null listener removes any listener a recycled row had kept from an earlier
                // multi-item cell.
                cells[day].setOnClickListener(!warn ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SHOW_WARN_DATA);
                        // The title uses nodeIndex with a fallback of 0, so an unparseable
                        // courseNode gives the title "第1节安排".
                        intent.putExtra("title", "第" + nodeIndex(s, 0) + "节安排");
                        intent.putExtra("courseList", new ArrayList<>(Arrays.asList(s.courseList)));
                        getContext().sendBroadcast(intent);
                    }
                });
            }
            time.setText(label);
            // The dividers are hidden above the first row and below the last row, using the count
            // passed in from the adapter.
            view_line_up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            view_line_down.setVisibility(position == count - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 日程模式（calendar）的行
     */
    static class Holder_cal extends Holder {
        /**
         * Adds no behavior of its own; getView builds it through Holder_cal_ in calendar mode.
         */
        public Holder_cal(Context context) {
            super(context);
        }
    }
}
