/*
 * Shows a pageable list of per-class sign-in rates for one date, filtered by sign-in rule or rule
 * day and by grade or class. Three popups (calendar, rule list, grade/class list) write the filter
 * fields listData, ruleId, ruledayId, listId and listlastId, then call listHelper.refresh(). The
 * helper calls back into readListData, which sets the paging cursor and calls loadList; loadList
 * turns the fields into request parameters through addListParmar and fetches the rows. afterView
 * sets up the service headers, the date, the popups and the helper, and starts the background
 * fetches for the rule days and the term date range. Tapping a row opens the class detail screen,
 * and a result code of 3 from it reloads the list.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetCourseSubTimeBean;
import cc.cybenia.edu.zksc.entity.GetRuleDayListBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.ListCallInfoBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.StudentClassService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;
import cc.cybenia.edu.zksc.view.GetRuleDayListPopupWindow;
import cc.cybenia.edu.zksc.view.ProjectPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Activity that supplies rows to a PullListHelper through the PullList contract: item views, a
 * cache key and policy, loading, and error handling through getNetDataErr.
 */
@Fullscreen
@NoTitle
@EActivity(R.layout.activity_attendance_statistics)
public class AttendanceStatisticsActivity extends BaseActivity  implements PullList<ListCallInfoBean>, AdapterView.OnItemClickListener {

    public static boolean audit;
    String checkCampusName;
    int ruledayIdlast;
    int rule_id;
    @ViewById
    TextView tv_title_name, tv_today, tv_nextday, tv_yesterday, tv_rule,
            tv_nodata_msg, tv_sleep_msg,  tv_class;
    @ViewById
    RelativeLayout  ll_type, rl_nodata, rl_sleep,
            re_title_top, re_today, re_yesterday, re_lastday, re_rule,  re_loading, re_class;
    @ViewById
    ImageView iv_loading,iv_rule,  iv_today, iv_class;
    @Pref
    MyPrefs_ prefs;
    @ViewById
    PullToRefreshListView listView;
    @Bean
    SyllabusService service;
    @Bean
    AskForLeaveService ask_service;
    @Bean
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    @Bean
    StudentClassService studentClassService ;
    /**
     * Last date picked in the calendar popup.
     */
    private Calendar calendar1;
    private CalendarPopupWindow calendarPopupWindow;
    /**
     * Starts as today's date in yyyy-MM-dd form; initInterCalendar replaces it with the term end
     * date, without zero padding, when the term has already ended.
     */
    private String dateString;
    private SimpleDateFormat formatter;
    private GetCourseSubTimeBean getCourseSubTimeBean;
    private String getCourseSubTime = null;
    private ArrayList<String> getCourseSubTimeData = new ArrayList<>();
    private ArrayList<Integer> isSelect = new ArrayList<>();
    private PullListHelper<ListCallInfoBean> listHelper;
    /**
     * The "全部" grade entry that initStartData puts at index 0 of getStudentGradeList1.
     */
    private GetStudentGradeData.DataBean dataBean;
    private String isRuleS;
    private GetRuleDayListBean getRuleDayListBean;
    private GetRuleDayListPopupWindow getRuleDayListPopupWindow;
    private ProjectPopupWindow projectPopupWindow;
    /**
     * getStudentGradeList and getStudentClassList hold the entries last parsed from the server.
     * The lists ending in 1 are the ones handed to the grade/class popup; each has a "全部" entry at
     * index 0 before the server entries.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    /**
     * Date picked in the calendar as year-month-day without zero padding. While it is null,
     * addListParmar, getRuleDayList and onItemClick fall back to dateString.
     */
    private String listData = null;
    /**
     * Id sent as instId. It holds either a grade id or a class id, depending on the last pick in
     * the grade/class popup; null sends no such filter.
     */
    private String listId = null;
    /**
     * Paging cursor sent as lastId. Each date or filter change sets it back to null, so the next
     * load is sent without a lastId.
     */
    private String listlastId= null;
    /**
     * ruledayId and ruleId are set from the rule popup as strings. addListParmar treats "-1" as no
     * filter.
     */
    private String ruledayId;
    private String ruleId;
    /**
     * Popup position of the last rule picked. It is used to label tv_rule when the first entry of
     * a rule's day list is picked.
     */
    private int select;
    private int gradleSelect=0;
    /**
     * Rebuilt on each load by addListParmar; onItemClick later reads its statisticsDate entry.
     */
    private LinkedMultiValueMap params;
    @AfterViews
    void afterView() {
        // The service must carry the user and session headers before any of the requests started
        // below.
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        tv_title_name.setText("签到统计");
        Date date = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);
        tv_today.setText(dateString);

        // initClick runs before listHelper exists, which is why its popup callbacks check
        // listHelper for null.
        initClick();
        // Must run before the grade popup is used: getGradeDate's subList(1, …) relies on the "全部"
        // entry at index 0.
        initStartData();
        listHelper = new PullListHelper<>(listView, this);
        // Runs in the background while listData is still null, so the rule days are fetched for
        // dateString.
        getRuleDayList();
        initCalendar();

    }

    /**
     * Seeds the grade list with a selected "全部" entry; picking it removes the grade and class
     * filter.
     */
    private void initStartData() {
        dataBean=new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1.add(dataBean);

    }


    @Click
    void re_rule() {
        // Clicks before the rule day data has loaded do nothing. The popup is built once, on the
        // first click after that, from the loaded data; later clicks only toggle it.
        if (getRuleDayListBean == null) {
            return;
        }
        if (getRuleDayListPopupWindow == null) {
            getRuleDayListPopupWindow = new GetRuleDayListPopupWindow(this, getRuleDayListBean, new GetRuleDayListPopupWindow.OnItemClickListenerClass() {
                @Override
                public void onClick(int position,String name,int dayOrRule, boolean isRule) {
                    // A rule entry records its id and position; a day entry records only its day
                    // id.
                    if(isRule){
                        ruleId = dayOrRule + "";
                        select =position;
                    }else {
                        if(!isRule){
                            ruledayId = dayOrRule + "";

                        }
                    }
                    // For example, the first rule entry resets the label to "签到规则". The first day
                    // entry shows the name of the rule at position select. Any other entry shows
                    // its own name.
                    if(position == 0 && isRule==true){
                        tv_rule.setText("签到规则");
                    }else if(position == 0 && !isRule){
                        tv_rule.setText(getRuleDayListBean.getData().get(select).getName());
                    }else {
                        tv_rule.setText(name);
                    }

                    // Picking a rule other than the first keeps the popup open so a day can be
                    // picked next. The first entry, or any day entry, closes the popup and reloads
                    // the list.
                    if(position==0||!isRule){
                        getRuleDayListPopupWindow.dismiss();
                        listHelper.refresh();

                    }
                }
            });
            settingPop(getRuleDayListPopupWindow);

        } else {
            if (getRuleDayListPopupWindow.isShowing()) {
                getRuleDayListPopupWindow.dismiss();
            } else {
                getRuleDayListPopupWindow.showViewBottom(re_class, 0);
                iv_rule.setImageResource(R.drawable.ic_subscript_select);
                tv_rule.setTextColor(getResources().getColor(R.color.text_green));
            }
        }
        // Registered again on every click. Dismissing the popup puts the arrow icon and label
        // colour back to their idle state.
        getRuleDayListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_rule.setImageResource(R.drawable.ic_subscript);
                tv_rule.setTextColor(getResources().getColor(R.color.calendar));


            }
        });
    }

    /**
     * First display of the rule popup: it is made non-focusable and not touchable outside, is
     * anchored below re_class, has its adapter refreshed, and its label is highlighted green.
     */
    private void settingPop(GetRuleDayListPopupWindow getRuleDayListPopupWindow) {
        getRuleDayListPopupWindow.setFocusable(false);
        getRuleDayListPopupWindow.setOutsideTouchable(false);
        getRuleDayListPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        getRuleDayListPopupWindow.showViewBottom(re_class, 0);
        getRuleDayListPopupWindow.adapterClassNotify();
        iv_rule.setImageResource(R.drawable.ic_subscript_select);
        tv_rule.setTextColor(getResources().getColor(R.color.text_green));

    }

    @Background
    void getRuleDayList() {

        String recordTime=null;
        if (listData ==null){
            recordTime=dateString;
        }else {
            recordTime= listData;
        }
        try {
            ResponseEntity<GetRuleDayListBean> responseEntity = ask_service.getRuleDayList(recordTime);
            // Cleared before the status check, so a reply whose status is not 1 leaves it null and
            // re_rule clicks then do nothing.
            getRuleDayListBean=null;
            if(responseEntity.getBody().getStatus()==1){
                getRuleDayListBean=responseEntity.getBody();
            }
        }catch (Exception e){
            // A failed request shows the "暂无数据" panel and hides the loading view; view changes are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_sleep_msg.setText("暂无数据");
                    rl_sleep.setVisibility(View.VISIBLE);
                    re_loading.setVisibility(View.GONE);
                }
            });
        }

    }
    /**
     * Builds the calendar popup once. A date pick updates the arrow colours, the label and
     * listData, then reloads the list.
     */
    private void initCalendar() {
        calendarPopupWindow = new CalendarPopupWindow(this, new CalendarPopupWindow.OnCalendarClickListener() {
            @Override
            public void onClick(Calendar calendar, int nextdayState, int todayState) {
                // A state of 0 greys out the matching step label, and any other value restores its
                // normal colour.
                if (nextdayState == 0) {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.calendar));
                }
                if (todayState == 0) {
                    tv_nextday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources().getColor(R.color.calendar));
                }
                // A new date drops the paging cursor, so the reload is sent without a lastId.
                listlastId=null;
                calendar1 = calendar;
                tv_today.setText( calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                // Month and day are not zero-padded: month 3 and day 5 give "-3-5", not "-03-05".
                listData =calendar1.getYear() + "-" + String.format(calendar1.getMonth() + "") + "-" + String.format(calendar1.getDay() + "");
                calendarPopupWindow.dismiss();
                listHelper.refresh();
                iv_today.setRotation(-360);
            }
        });
        calendarPopupWindow.setFocusable(false);
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Called after the popup is constructed, because setTvtoday later uses
        // calendarPopupWindow.
        initInterCalendar();
        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_today.setRotation(-360);
            }
        });
    }

    /**
     * Fetches the current term's start and end dates and limits the calendar to them. A term that
     * has not started yet gives a range of just today. A term that has ended gives start to end,
     * with end selected. Otherwise the range is start to today, with today selected.
     */
    @Background
    void initInterCalendar() {
        try {
            ResponseEntity<String> entity = ask_service.getCurrentTermTime();
            JSONObject jsonObject = new JSONObject(entity.getBody());
            jsonObject = jsonObject.getJSONObject("data");
            String startTime = jsonObject.getString("startTime");
            String endTime = jsonObject.getString("endTime");
            String start[] = startTime.split("-");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date endDateTime = formatter.parse(endTime);
            Date startDateTime = formatter.parse(startTime);
            Date date = new Date();
            // Term not started yet: both range ends and the selected day are today's date taken
            // from dateString.
            if (startDateTime.after(date)) {
                String now[] = dateString.split("-");
                // Calendar.MONTH is zero-based, hence the +1 for the label.
                java.util.Calendar calendar = java.util.Calendar.getInstance();  //此时打印它获取的是系统当前时间
                int month = calendar.get(java.util.Calendar.MONTH) + 1;
                setTvtoday(calendar.get(java.util.Calendar.YEAR) + "年" + month + "月" + calendar.get(java.util.Calendar.DATE) + "日", now, now);
            } else if (endDateTime.before(date)) {

                // Term already over: the label and selection move to the term's end date.
                String year[] = endTime.split("-");
                setTvtoday(Integer.valueOf(year[0]) + "年" + Integer.valueOf(year[1]) + "月" + Integer.valueOf(year[2]) + "日", start, year);
                // Later loads use the end date, since listData is still null.
                dateString = Integer.valueOf(year[0]) + "-" + Integer.valueOf(year[1]) + "-" + Integer.valueOf(year[2]);

            } else {
                // Term in progress: the range runs from the term start to today.
                String now[] = dateString.split("-");
                java.util.Calendar calendar = java.util.Calendar.getInstance();  //此时打印它获取的是系统当前时间
                int month = calendar.get(java.util.Calendar.MONTH) + 1;
                setTvtoday(calendar.get(java.util.Calendar.YEAR) + "年" + month + "月" + calendar.get(java.util.Calendar.DATE) + "日", start, now);
            }
        } catch (Exception e) {
            // Any failure is only printed, and the calendar keeps the range it was built with.
            e.printStackTrace();
        }
    }

    @UiThread
    void setTvtoday(String toDay, String[] start, String now[]) {
        calendarPopupWindow.setRange(Integer.valueOf(start[0]), Integer.valueOf(start[1]), Integer.valueOf(start[2])
                , Integer.valueOf(now[0]), Integer.valueOf(now[1]), Integer.valueOf(now[2]));
        calendarPopupWindow.setCander(Integer.valueOf(now[0]), Integer.valueOf(now[1]), Integer.valueOf(now[2]));
        tv_today.setText(toDay);

    }

    /**
     * Runs the task at once on the calling thread; no thread switch happens here.
     */
    @Override
    public void runInBackgroundThread(Runnable task) {
        task.run();
    }

    /**
     * Also runs on the calling thread, so the helper's UI steps run wherever it invokes them.
     */
    @Override
    public void runInUIThread(Runnable task) {
        task.run();
    }

    @Override
    public ListCallInfoBean[] readListData(boolean clear) {
        setInHaveNetWork();
        if (clear) {
            listlastId=null;
        } else {
            listlastId = listHelper.getData().get(listHelper.getData().size() - 1).getClass_id() + "";
        }
        return loadList(clear);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Rows are built once through the generated Holder_ and scaled by AutoUtils; recycled
        // views are only refilled.
        if (convertView == null) {
            convertView = AttendanceStatisticsActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Row view showing the rule-day name, the rate and the class name of one ListCallInfoBean.
     */
    static class Holder extends RelativeLayout {
        Context context;
        TextView  tv_attendance ,tv_rude,tv_school_name;
        ImageView iv_lable;


        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ListCallInfoBean info) {
            tv_rude.setText(info.getRuleday_name());
            // The rate gets a percent sign appended: a count of 85 shows "85%".
            tv_attendance.setText(info.getRate_count()+"%");
            tv_school_name.setText(info.getClass_name());
        }

    }

    /**
     * Fetches one page. A refresh first clears the shown rows. The request uses the parameters
     * built by addListParmar. The method returns null when the status is not 1, or the server's
     * array otherwise, which may be empty.
     */
    ListCallInfoBean[] loadList(boolean refresh) {
        if (refresh) {
            clearData();
        }
        addListParmar();
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
       ResponseEntity<HomeWorkList> responseEntity= ask_service.getClassRuleDayList(params);
        setamin(2);
        ListCallInfoBean[] bean = null;
        if (responseEntity.getBody().status == 1) {
            bean = responseEntity.getBody().data;
            // Non-empty data hides the hint panel. Empty data on a refresh shows "暂无数据", and on a
            // next-page load shows a "no more data" toast.
            if (bean != null && bean.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (refresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
           // A failure status shows the hint panel and a toast with the server's reason.
           tv_sleep_msg.setText("暂无数据");
           rl_sleep.setVisibility(View.VISIBLE);
            util.toast(responseEntity.getBody().reason, -1);
        }
        // The loading view is hidden on the UI thread in each case that returns normally.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });

        isFristIntent = true;

        return bean;
    }
    /**
     * Empties the helper's list in place and notifies the adapter; an empty or null list is left
     * untouched.
     */
    void clearData() {
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Shows the "暂无数据" panel for an empty first page.
     */
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    void setHintView(int sleep, int nodata, int loading) {
        // The hint's visibility comes from the last argument, as its callers pass it.
        rl_sleep.setVisibility(loading);

    }

    private int pageNum = 1;
    private boolean isFristIntent = false;

    /**
     * True when there is an active network that reports itself available; no active network gives
     * false.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @UiThread
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    @UiThread
    void setamin(int time) {
    }

    @Override
    public String getCachedKey() {
        return getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        re_loading.setVisibility(View.GONE);
        if (listHelper.getData().size() == 0) {
            tv_sleep_msg.setText("获取数据失败！");
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    void haveInter() {

    }

    void noInter() {


    }

    void iv_back() {
        finish();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String date[] = params.get("statisticsDate").get(0).toString().split("-");
        for (int i = 0; i < date.length; i++) {
            if (Integer.valueOf(date[i]) < 10 && date[i].length() < 2) {
                date[i] = "0" + date[i];
            }

        }
        String recordTime=null;
        if (listData ==null){
            recordTime=dateString;
        }else {
            recordTime= listData;
        }
        // The row's ruleday id goes out under both "ruledayIdlast" and "ruledayId"; recordTime
        // follows the same date fallback as the list request.
        startActivityForResult(new Intent(this, ClassAttendanceDetailActivity_.class)
        .putExtra("classId",listHelper.getData().get(position).getClass_id())
        .putExtra("ruleId",listHelper.getData().get(position).getRule_id())
        .putExtra("checkCampusName",listHelper.getData().get(position).getRuleday_name())
        .putExtra("ruledayIdlast",listHelper.getData().get(position).getRuleday_id())
        .putExtra("ruledayId",listHelper.getData().get(position).getRuleday_id())
        .putExtra("classname",listHelper.getData().get(position).getClass_name())
        .putExtra("recordTime",recordTime)
                .putExtra("statisticsDate",date[0]+"-"+date[1]+"-"+date[2]),1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==3){
            listHelper.refresh();
        }
    }

    /**
     * 获取年级
     */
    private void getGradeDate(final int id) {
        // Offline, noInter is called and nothing is fetched.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            noInter();
        } else {
            haveInter();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Grades are fetched with parent 0 on a plain thread, then parsed from the
                        // reply's data array with Gson.
                        ResponseEntity<String> stringJSONArrayResponseEntity = ask_service.getListByParent(0);
                        JSONObject jsonObject = new JSONObject(stringJSONArrayResponseEntity.getBody());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        getStudentGradeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                        }.getType());

                    } catch (Exception e) {
                        // A failed fetch keeps the previous getStudentGradeList, which the UI step
                        // below still appends.
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Index 0 is the "全部" entry; the entries after it are replaced.
                            getStudentGradeList1.subList(1, getStudentGradeList1.size()).clear();
                            getStudentGradeList1.addAll(getStudentGradeList);
                            // After replacement, "全部" is the one entry marked selected.
                            for (int i=0;i<getStudentGradeList1.size();i++){
                                if(i==0){
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                }else {
                                    getStudentGradeList1.get(i).setIsSelect(0);
                                }
                            }
                            // The popup may not exist yet when the reply arrives, so it is
                            // notified only if it was built.
                            if(projectPopupWindow!=null){
                                projectPopupWindow.adapterNotify();
                            }

                        }
                    });


                }
            }).start();

        }

    }

    /**
     * 获取班级
     * @param rootId
     * @param isAll
     */
    private void getClassDate(final int rootId,final boolean isAll) {
        // Offline, noInter is called and the class list is left unchanged.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            noInter();
        } else {
            haveInter();
            // The class list is reset to a lone unselected "全部" entry before the thread starts, so
            // the popup never shows the previous grade's classes.
            getStudentClassList1.clear();
            GetStudentGradeData.DataBean dataBean=new GetStudentGradeData.DataBean();
            dataBean.setName("全部");
            dataBean.setIsSelect(0);
            getStudentClassList1.add(dataBean);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ResponseEntity<String> stringJSONArrayResponseEntity;
                    List<GetStudentGradeData.DataBean> loadedClassList = new ArrayList<>();
                    try {
                        // isAll fetches every class under level 1; otherwise only the classes
                        // under rootId are fetched.
                        if (isAll){
                            stringJSONArrayResponseEntity = ask_service.getListByParent(1);
                        }else {
                            stringJSONArrayResponseEntity = ask_service.getListByParent(1,rootId);
                        }
                        JSONObject jsonObject = new JSONObject(stringJSONArrayResponseEntity.getBody());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        loadedClassList = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                        }.getType());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A copy the inner Runnable can capture; it stays the empty list when the
                    // fetch or parse fails.
                    final List<GetStudentGradeData.DataBean> classList = loadedClassList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStudentClassList = classList;
                            // The list can be emptied in the meantime by picking "全部" in the grade
                            // list, and subList(1, 0) would throw, hence the check.
                            if (!getStudentClassList1.isEmpty()) {
                                getStudentClassList1.subList(1, getStudentClassList1.size()).clear();
                            }
                            getStudentClassList1.addAll(getStudentClassList);
                            // Every entry, "全部" included, is left unselected until the user picks
                            // one.
                            for (int i=0;i<getStudentClassList1.size();i++){
                                if(i==0){
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }else {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }
                            }
                            if(projectPopupWindow!=null){
                                projectPopupWindow.adapterClassNotify();
                            }

                        }
                    });


                }
            }).start();

        }

    }




    /**
     * Builds the request map from the current filter fields. At most one of ruledayId and ruleId
     * is sent, and null fields are left out.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();

        params.clear();
        if (listData==null){
            params.set("statisticsDate", dateString);
        }else {
            params.set("statisticsDate", listData);
        }
        // A rule day takes precedence over a rule: ruledayId "7" with ruleId "2" sends only
        // ruledayId=7, while ruledayId "-1" with ruleId "2" sends ruleId=2.
        if(ruledayId!=null&&!ruledayId.equals("-1")&&!ruleId.equals("-1")){
            params.set("ruledayId", this.ruledayId);
        }else {
            if(ruleId!=null&&!ruleId.equals("-1")){
                params.set("ruleId",ruleId);
            }
        }

        // listId carries either a grade id or a class id, both under the instId key.
        if(listId!=null){
            params.set("instId",listId);
        }
        if(listlastId!=null){
            params.set("lastId",listlastId);
        }

    }






    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's page start and end to the Umeng analytics agent, paired with
        // onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

    }

    private final String mPageName = "AttendanceStatisticsActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void initClick() {
        // This local variable shadows the injected field of the same name.
        ImageView iv_loading=(ImageView)findViewById(R.id.iv_loading);
        iv_loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));


        re_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grades load asynchronously; the popup is built at once with the current list and
                // is notified when the reply arrives.
                if(getStudentGradeList==null || getStudentGradeList.size()==0 ){
                    getGradeDate(0);
                }
                // The popup is built on the first click; later clicks only toggle it.
                if (projectPopupWindow == null) {
                    projectPopupWindow = new ProjectPopupWindow(AttendanceStatisticsActivity.this, getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Marks the picked grade as the one selected entry.
                            for (int i=0;i<getStudentGradeList1.size();i++){
                                if(i==position){
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                }else {
                                    getStudentGradeList1.get(i).setIsSelect(0);
                                }
                            }
                            // "全部" removes the grade and class filter, empties the class list,
                            // closes the popup and reloads.
                            if (getStudentGradeList1.get(position).getName().equals("全部")) {
                                tv_class.setText("年级/班级");
                                listId = null;
                                listlastId=null;
                                if(listHelper!=null){
                                    listHelper.refresh();
                                }

                                getStudentClassList1.clear();
                                projectPopupWindow.dismiss();


                            }else {
                                // Any other grade loads its classes, and the popup stays open for
                                // a class pick.
                                getClassDate(getStudentGradeList1.get(position).getId(),false);
                            }
                            gradleSelect=position;

                            projectPopupWindow.adapterNotify();
                        }
                    }, new ProjectPopupWindow.OnItemClickListenerClass() {
                        @Override
                        public void onClick(int position) {
                            for (int i=0;i<getStudentClassList1.size();i++){
                                if(i==position){
                                    getStudentClassList1.get(i).setIsSelect(1);
                                }else {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }
                            }
                            // The class list's "全部" entry filters by the selected grade, or by
                            // nothing when the grade "全部" is selected.
                            if (position==0){
                                if(gradleSelect==0){
                                    tv_class.setText("年级/班级");
                                    listId = null;
                                }else {
                                    listId =getStudentGradeList1.get(gradleSelect).getId()+"";
                                    tv_class.setText(getStudentGradeList1.get(gradleSelect).getName());
                                }


                            }else {
                                tv_class.setText(getStudentClassList1.get(position).getName());
                                listId=getStudentClassList1.get(position).getId()+"";
                            }
                            // Any class pick drops the paging cursor, closes the popup and
                            // reloads.
                            listlastId=null;
                            projectPopupWindow.adapterClassNotify();
                            projectPopupWindow.dismiss();
                            if(listHelper!=null){
                                listHelper.refresh();
                            }
                        }
                    });
                    projectPopupWindow.setFocusable(false);
                    projectPopupWindow.setOutsideTouchable(false);
                    projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    projectPopupWindow.showViewBottom(re_class, 0);
                    projectPopupWindow.adapterClassNotify();
                    iv_class.setImageResource(R.drawable.ic_subscript_select);
                    tv_class.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    if (projectPopupWindow.isShowing()) {
                        projectPopupWindow.dismiss();
                    } else {
                        projectPopupWindow.showViewBottom(re_class, 0);
                        iv_class.setImageResource(R.drawable.ic_subscript_select);
                        tv_class.setTextColor(getResources().getColor(R.color.text_green));
                    }
                }
                // Re-registered on each click; dismissal restores the idle arrow and label colour.
                projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_class.setImageResource(R.drawable.ic_subscript);
                        tv_class.setTextColor(getResources().getColor(R.color.calendar));


                    }
                });
            }
        });

        // Steps the calendar popup with setLast and drops the paging cursor.
        re_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setLast();
                    listlastId=null;
                }

            }
        });
        // Steps the calendar popup with setNext and drops the paging cursor.
        re_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setNext();
                    listlastId=null;
                }
            }
        });
        re_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggles the calendar below the title bar. Opening it turns the arrow by 180
                // degrees, and the dismiss listener set in initCalendar turns it back.
                if (calendarPopupWindow.isShowing()) {
                    calendarPopupWindow.dismiss();
                } else {
                    calendarPopupWindow.showViewBottom(re_title_top, 0);
                    iv_today.setRotation(+180);

                }

            }
        });
    }
}
