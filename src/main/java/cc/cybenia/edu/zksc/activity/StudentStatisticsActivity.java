/*
 * Shows a pull-to-refresh list of class roll-call records for one day, filtered by grade or class,
 * lesson period and course, and opens an attendance detail screen for rows that have been called.
 * Filter state is kept in the list* fields. Popup selections and the date picker set those fields,
 * clear listlastId and call listHelper.refresh(). The helper then calls readListData, which calls
 * loadList; loadList uses addListParmar to build the query for ask_service.getListCallInfo. Filter
 * option lists are fetched on worker threads the first time their popup is opened, and the popups
 * are given the same lists, so they only need an adapter notify on the UI thread. Load-more paging
 * passes the id of the last loaded row as lastId.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.ListCallInfoBean;
import cc.cybenia.edu.zksc.entity.getListSubjectBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.StudentClassService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;
import cc.cybenia.edu.zksc.view.DiyPopupWindow;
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
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * 学生点名统计界面
 */
@EActivity
public class StudentStatisticsActivity extends BaseActivity implements PullList<ListCallInfoBean>, AdapterView.OnItemClickListener {

    public static boolean audit;

    /**
     * AndroidAnnotations injects each of these views from the layout id that has the same name as
     * the field.
     */
    @ViewById
    RelativeLayout re_title_top,re_today, re_yesterday, re_lastday, rl_nodata, re_loading, rl_sleep, re_class, re_festivals, re_subject, ll_type;
    @ViewById
    TextView tv_today, tv_yesterday, tv_nextday, tv_nodata_msg, tv_title_name, tv_class, tv_festivals, tv_subject, tv_sleep_msg;
    @ViewById
    ImageView iv_today, iv_loading, iv_class, iv_festivals, iv_subject;
    @ViewById
    PullToRefreshListView listView;
    /**
     * Supplies the userid and session sent as headers on every request, and the schoolid sent to
     * the period and course lookups.
     */
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;

    /**
     * The date last picked in the calendar popup. It is set in the same callback that sets
     * listData, so onItemClick reads it only when listData is non-null.
     */
    private Calendar calendar1;
    private CalendarPopupWindow calendarPopupWindow;
    @RestService
    StudentClassService studentClassService;

    SyllabusService service;
    private String getCourseSubTime = null;
    private String getListSubject = null;
    /**
     * Parallel lists for the period popup: index 0 is "全部" and index i holds period i-1 of
     * getCourseSubTimeBean. isSelect holds 1 at the chosen index and 0 at every other index.
     */
    private ArrayList<String> getCourseSubTimeData = new ArrayList<>();
    private ArrayList<Integer> isSelect = new ArrayList<>();
    /**
     * Parallel lists for the course popup, laid out like the period lists: "全部" at index 0, then
     * one entry per course from getListSubjectBean.
     */
    private ArrayList<String> getListSubjectData = new ArrayList<>();
    private ArrayList<Integer> isSelectListSubject = new ArrayList<>();
    private ProjectPopupWindow projectPopupWindow;
    /**
     * The raw grade and class lists parsed from the server. The *1 lists are the ones shown in
     * ProjectPopupWindow, with a "全部" entry at index 0 ahead of the parsed items.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    /**
     * The "全部" entry that initStartData places at index 0 of the grade list.
     */
    private GetStudentGradeData.DataBean dataBean;
    private DiyPopupWindow diyPopupWindow;
    private DiyPopupWindow popupWindowSubject;
    private GetCourseSubTimeBean getCourseSubTimeBean;
    private getListSubjectBean getListSubjectBean;
    private SimpleDateFormat formatter;
    @RestService
    AskForLeaveService ask_service;

    @AfterViews
    void afterView() {

        // Values outside 0 to 1 leave the window attributes unchanged; see setWindowAlpha.
        setWindowAlpha(3.0f);

        // Hands ask_service to the application object before initInterCalendar and the list load
        // use it.
        myApp.initService(ask_service);

        tv_title_name.setText("课堂考勤统计");

        // dateString starts as today's date in yyyy-MM-dd form and is the request date until a
        // date is picked in the calendar.
        Date date = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);

        tv_today.setText(dateString);
        initClick();
        // Seeds the "全部" grade entry, which has to be in place before the grade popup is built on
        // the first tap.
        initStartData();

        // listHelper is created here; the click handlers check it for null because they may run
        // before it exists.
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();

        initClick();
        // Builds the calendar popup and fetches the term range, which may replace dateString with
        // the term's end date.
        initCalendar();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    private int pageNum = 1;

    /**
     * 添加界面透明度
     */
    private void setWindowAlpha(float alpha) {
        // Window alpha must be within 0 to 1; any other value returns early without touching the
        // window.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Puts a pre-selected "全部" entry at index 0 of the shown grade list. getGradeDate keeps that
     * index and replaces only the entries after it.
     */
    private void initStartData() {
        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1.add(dataBean);
    }

    private void initCalendar() {
        calendarPopupWindow = new CalendarPopupWindow(StudentStatisticsActivity.this, new CalendarPopupWindow.OnCalendarClickListener() {
            @Override
            public void onClick(Calendar calendar, int last, int checked) {
                // The last and checked flags from the popup choose the colour of the previous-day
                // and next-day labels: 0 gives chat_time_bg, any other value gives calendar.
                if (last == 0) {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.calendar));
                }
                if (checked == 0) {
                    tv_nextday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources().getColor(R.color.calendar));
                }
                // The cursor is cleared so that the refresh below starts again from the first page
                // for the new date.
                listlastId = null;
                calendar1 = calendar;
                tv_today.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                // listData is built without zero padding, so month 3 and day 5 give "…-3-5".
                // onItemClick pads the same values separately when it passes the date on.
                listData = calendar1.getYear() + "-" + String.format(calendar1.getMonth() + "") + "-" + String.format(calendar1.getDay() + "");
                calendarPopupWindow.dismiss();
                listHelper.refresh();
                iv_today.setRotation(-360);
            }
        });

        calendarPopupWindow.setFocusable(false);
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Has to run after the popup is constructed, because setTvtoday calls setRange and
        // setCander on calendarPopupWindow.
        initInterCalendar();
        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//设置显示隐藏背景监听
            @Override
            public void onDismiss() {
                iv_today.setRotation(-360);
            }
        });
    }


    /**
     * 设置该学期开始时间到结束的最大日期
     */
    void initInterCalendar() {
        // Fetches the current term's start and end (expected as yyyy-MM-dd) and chooses the
        // selectable range and the initial day. If the term has not started, the range starts and
        // ends today. If it has ended, the range runs from term start to term end and dateString
        // moves to the end date. Otherwise it runs from term start to today. Any exception is
        // caught and reported with a toast posted to the UI thread.
        try {
            ResponseEntity<String> s = ask_service.getCurrentTermTime();
            JSONObject jsonObject = new JSONObject(s.getBody());
            JSONObject data = jsonObject.getJSONObject("data");

            String getTerm_startTime = data.getString("startTime");
            String getTerm_endTime = data.getString("endTime");

            //获取开始时间
            String[] split = getTerm_startTime.split("-");

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date term_End = format1.parse(getTerm_endTime);
            Date term_Start = format1.parse(getTerm_startTime);
            Date now_time = new Date();

            //判断开始时间与当前时间比较，判断下一时间
            if (term_Start.after(now_time)) {
                String[] split1 = dateString.split("-");
                java.util.Calendar time = java.util.Calendar.getInstance();
                setTvtoday(time.get(java.util.Calendar.YEAR) + "年" + (time.get(java.util.Calendar.MONTH) + 1) + "月" + time.get(java.util.Calendar.DATE) + "日",split1,split1);
            } else if (term_End.before(now_time)) {
                String[] split1 = getTerm_endTime.split("-");
                setTvtoday(Integer.valueOf(  split1[0] ) + "年" + Integer.valueOf(  split1[1] ) + "月" + Integer.valueOf( split1[2] ) + "日",split,split1);
                // Integer.valueOf drops leading zeros, so an end date with month "07" and day "01"
                // gives dateString "…-7-1".
                dateString =  Integer.valueOf(split1[0])  +  "-"+  Integer.valueOf(split1[1])  +"-"+  Integer.valueOf(split1[2]);
            } else {
                String[] split1 = dateString.split("-");
                java.util.Calendar time = java.util.Calendar.getInstance();
                int month = time.get(java.util.Calendar.MONTH);
                month++;
                setTvtoday(time.get(java.util.Calendar.YEAR) + "年" + month + "月" + time.get(java.util.Calendar.DATE) + "日",split,split1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    util.toast("获取数据失败！", -1);
                }
            });
        }
    }
    /**
     * split supplies the range start and split1 the range end to setRange; split1 is also passed
     * to setCander. Both arrays must have at least three numeric parts, or Integer.valueOf throws.
     */
    void setTvtoday(String today,String[] split,String []split1 ){
        calendarPopupWindow.setRange(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]), Integer.valueOf(split1[0]), Integer.valueOf(split1[1]), Integer.valueOf(split1[2]));
        calendarPopupWindow.setCander(Integer.valueOf(split1[0]), Integer.valueOf(split1[1]), Integer.valueOf(split1[2]));
        tv_today.setText(today);
    }

    private String dateString;

    /**
     * Loads one page of roll-call rows. A refresh first empties the current rows. On every call
     * the query is rebuilt from the filter fields and the user and session headers are set. The
     * rows are returned only when the body status is 1, otherwise null. UI updates are posted with
     * runOnUiThread so they run on the main thread whichever thread calls this.
     */
    ListCallInfoBean[] loadList(boolean isrefresh) {
        ListCallInfoBean[] data = null;
        if (isrefresh) {
            clearData();
        }

        addListParmar();
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        // pageNum is reset to 1 on a refresh and incremented on each load-more.
        if (isrefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        ResponseEntity<HomeWorkList> back;
        back = ask_service.getListCallInfo(params);
        final HomeWorkList body = back.getBody();
        // Only status 1 counts as success; for any other status data stays null and the server's
        // reason is shown below.
        if (body.status == 1) {
            data = body.data;
        }
        final ListCallInfoBean[] rows = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setamin(2);
                if (body.status == 1) {
                    // An empty result shows the "暂无数据" panel on a refresh, but only a "no more
                    // data" toast on load-more so the rows already shown stay.
                    if (rows == null || rows.length <= 0) {
                        if (isrefresh) {
                            setHintText();
                        } else {
                            util.toast("没有更多数据了", -1);
                        }
                    } else {
                        // 8 is View.GONE, so the empty panel is hidden once rows arrive.
                        setHintView(8, 8, 8);
                    }
                } else {
                    tv_sleep_msg.setText("暂无数据");
                    rl_sleep.setVisibility(View.VISIBLE);
                    util.toast(body.reason, -1);
                }
                // The loading spinner is hidden on every outcome.
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;
        return data;

    }

    /**
     * Clears rows only when some are present, and notifies the adapter so the emptied list is
     * redrawn before the new request.
     */
    void clearData() {
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * The third argument is applied to rl_sleep: 0 is View.VISIBLE and 8 is View.GONE.
     */
    void setHintView(int view1, int view2, int view3) {
        rl_sleep.setVisibility(view3);
    }

    private PullListHelper<ListCallInfoBean> listHelper;


    /**
     * With a connection it shows the loading spinner and hides the no-data panel; without one it
     * shows "暂无网络" and hides the spinner.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(StudentStatisticsActivity.this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Both thread hooks run the runnable directly on the calling thread, with no thread switch.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * A reload clears the lastId cursor. A load-more uses the id of the last loaded row as lastId,
     * so it assumes at least one row is already loaded.
     */
    @Override
    public ListCallInfoBean[] readListData(boolean isReload) {
        setInHaveNetWork();
        if (isReload) {
            listlastId = null;
        } else {
            listlastId = listHelper.getData().get(listHelper.getData().size() - 1).getId() + "";
        }
        return this.loadList(isReload);
    }

    /**
     * Builds the generated Holder_ subclass only when no view is recycled, and scales it once with
     * AutoUtils. The cast to Holder holds because Holder_ extends Holder.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StudentStatisticsActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * The class name is the cache key, so this screen has a single cached list.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName();
    }

    /**
     * Ends the refresh and hides the spinner. If nothing is loaded yet it shows the failure text
     * in the visible rl_sleep panel; otherwise it only shows a toast so the existing rows stay on
     * screen.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        re_loading.setVisibility(View.GONE);

        if (listHelper.getData().size() == 0) {
            tv_sleep_msg.setText("获取数据失败！");
            setHintView(8, 8, 0);
        } else {
            util.toast("获取数据失败！", -1);
        }

    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Returns a new CacheFirstPolicy on each call.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose attendance text starts with "未点" do not open anything; the item view hides
        // its badge for the same rows.
        if (!listHelper.getData().get(position).getAttendance().startsWith("未点")) {
            Intent intent = new Intent(this, StudentAttendanceActivity_.class);
            intent.putExtra("classId", (listHelper.getData().get(position).getId()));
            intent.putExtra("className", (listHelper.getData().get(position).getName()));//班名
            intent.putExtra("classIndex", (listHelper.getData().get(position).getNodeIndex()));//节点
            intent.putExtra("courseNode", (listHelper.getData().get(position).getCourseNode()));//课程节点
            intent.putExtra("courseName", (listHelper.getData().get(position).getCourseName()));//课程名

            // Without a picked date the extra is dateString. After a pick the day and month are
            // padded to two digits: "%2d" gives " 5", and replacing the space gives "05".
            if (listData == null) {
                intent.putExtra("date", dateString);
            } else {
                String day = String.format("%2d", Integer.valueOf(calendar1.getDay())).replace(" ", "0");
                String month = String.format("%2d", Integer.valueOf(calendar1.getMonth())).replace(" ", "0");
                intent.putExtra("date", calendar1.getYear() + "-" + month + "-" + day);
            }
            startActivity(intent);
        }
    }

    /**
     * 获取年级数据
     */
    private void getGradeDate(int number) {

        // Returns at once when offline. Otherwise it fetches grades with getListByParent(0) on a
        // new thread. If parsing or the request fails, parsed stays null and the shown list is
        // unchanged, but the popup adapter is still notified.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            noInter();
            return;
        }
        haveInter();
        // The response is parsed on this worker thread; the lists are changed and the adapter
        // refreshed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                JSONObject jsonObject = null;
                List<GetStudentGradeData.DataBean> parsed = null;
                // Only JSONException and RestClientException are caught here.
                try {
                    ResponseEntity<String> getstudentGrade = ask_service.getListByParent(0);
                    jsonObject = new JSONObject(getstudentGrade.getBody());
                    JSONArray data = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    getStudentGradeList = gson.fromJson(data.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    parsed = getStudentGradeList;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                final List<GetStudentGradeData.DataBean> grades = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (grades != null) {
                            // Entries after "全部" are replaced, so overlapping loads do not repeat grades.
                            getStudentGradeList1.subList(1, getStudentGradeList1.size()).clear();
                            getStudentGradeList1.addAll(grades);
                            for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                if (i == 0) {
                                    // After a reload only "全部" is marked selected.
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                } else {
                                    getStudentGradeList1.get( i ).setIsSelect( 0 );
                                }
                            }
                        }
                        if (projectPopupWindow != null) {
                            projectPopupWindow.adapterNotify();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取班级数据
     */
    private void getClassDate(int id, boolean isSelect) {
        // Resets the shown class list to a single unselected "全部" entry on the calling thread,
        // then fetches classes on a worker thread. isSelect true calls getListByParent(1) without
        // an id; false passes the grade id. classRequest numbers each call so that an older
        // response that arrives late is dropped.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            noInter();
            return;
        }
        haveInter();
        getStudentClassList1.clear();
        GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(0);
        getStudentClassList1.add(bean);
        final int request = ++classRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> getstudentClass;
                JSONObject jsonObject = null;
                List<GetStudentGradeData.DataBean> parsed = null;
                try {
                    if (isSelect) {
                        getstudentClass = ask_service.getListByParent(1);
                    } else {
                        getstudentClass = ask_service.getListByParent(1, id);
                    }
                    jsonObject = new JSONObject(getstudentClass.getBody());
                    JSONArray data = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    getStudentClassList = gson.fromJson(data.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    parsed = getStudentClassList;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                final List<GetStudentGradeData.DataBean> classes = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest class request fills the list.
                        if (request != classRequest) {
                            return;
                        }
                        if (classes != null) {
                            getStudentClassList1.addAll(classes);
                            // Both branches set 0, so after a load no class entry is marked
                            // selected.
                            for (int i = 0; i < getStudentClassList1.size(); i++) {
                                if (i == 0) {
                                    getStudentClassList1.get( i ).setIsSelect( 0 );
                                } else {
                                    getStudentClassList1.get( i ).setIsSelect( 0 );
                                }
                            }
                        }
                        if (projectPopupWindow != null) {
                            projectPopupWindow.adapterClassNotify();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 获取节次数据
     */
    private void getDate() {
        // Fetches lesson periods for the school on a worker thread. addData appends them to the
        // shared period lists, and then the period popup is notified on the UI thread.
        if (!NetworkUtils.isNetWorkAvailable(StudentStatisticsActivity.this)) {
            noInter();
            return;
        }
        haveInter();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> getCoursetime = ask_service.getCourseSubTime(prefs.schoolid().get());
                getCourseSubTime = getCoursetime.getBody();
                Gson gson = new Gson();
                getCourseSubTimeBean = gson.fromJson(getCourseSubTime, GetCourseSubTimeBean.class);
                addData(getCourseSubTimeBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (diyPopupWindow != null) {
                            diyPopupWindow.adapterNotify();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 添加列表参数
     */
    private String listType = null;
    /**
     * Filter fields read by addListParmar. listData is null until a calendar pick, and dateString
     * is used instead.
     */
    private String listData = null;
    /**
     * The id of the chosen grade or class, sent as "id"; null means no grade or class filter.
     */
    private String listId = null;
    /**
     * The paging cursor, sent as "lastId". Each filter or date change sets it to null so the next
     * load starts from the first page.
     */
    private String listlastId = null;
    private String listCourseId = null;
    private String listCourseNode = null;
    /**
     * Rebuilt on every request by addListParmar.
     */
    private LinkedMultiValueMap params;
    /**
     * Index of the chosen grade in getStudentGradeList1; 0 is "全部".
     */
    private int gradleSelect = 0;
    /**
     * Incremented on each getClassDate call; only the response whose number matches the latest
     * value fills the class list.
     */
    private int classRequest = 0;

    /**
     * "type" and "date" are always sent: type defaults to "0" and date to dateString. id,
     * courseNode, courseId and lastId are added only when set, so a null field removes that filter
     * from the query.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();
        params.clear();
        if (listType == null) {
            params.set("type", "0");
        } else {
            params.set("type", listType);
        }
        if (listData == null) {
            params.set("date", dateString);
        } else {
            params.set("date", listData);
        }
        if (listId != null) {
            params.set("id", listId);
        }
        if (listCourseNode != null) {
            params.set("courseNode", listCourseNode);
        }
        if (listCourseId != null) {
            params.set("courseId", listCourseId);
        }
        if (listlastId != null) {
            params.set("lastId", listlastId);
        }
    }

    /**
     * 获取课程数据
     */
    private void getSubjectDate() {
        // Fetches the school's courses on a worker thread and appends "全部" (selected) plus one
        // name and one 0 flag per course to the shared course lists. The course popup is then
        // notified on the UI thread.
        if (!NetworkUtils.isNetWorkAvailable(StudentStatisticsActivity.this)) {
            noInter();
            return;
        }
        haveInter();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> getListSubjectBody = ask_service.getListSubject(prefs.schoolid().get());
                getListSubject = getListSubjectBody.getBody();
                Gson gson = new Gson();
                getListSubjectBean = gson.fromJson(getListSubject, getListSubjectBean.class);
                getListSubjectData.add("全部");
                isSelectListSubject.add(1);
                for (int i = 0; i < getListSubjectBean.getData().size(); i++) {
                    getListSubjectData.add(getListSubjectBean.getData().get(i).getName());
                }
                for (int i = 0; i < getListSubjectBean.getData().size(); i++) {
                    isSelectListSubject.add(0);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindowSubject != null) {
                            popupWindowSubject.adapterNotify();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Appends "全部" marked selected, then one period name and one 0 flag per period. This keeps
     * isSelect index i matched with data index i-1, which the period click handler relies on.
     */
    private void addData(GetCourseSubTimeBean getCourseSubTimeBean) {

        getCourseSubTimeData.add("全部");
        isSelect.add(1);
        for (int i = 0; i < getCourseSubTimeBean.getData().size(); i++) {
            getCourseSubTimeData.add(getCourseSubTimeBean.getData().get(i).getCourseNodeName());
        }
        for (int i = 0; i < getCourseSubTimeBean.getData().size(); i++) {
            isSelect.add(0);
        }
    }

    private void initClick() {
        // Starts the rotation animation on the loading image.
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
        re_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grades are fetched only while the raw grade list is empty. The popup below is
                // built right away and shows them once getGradeDate notifies it.
                if (getStudentGradeList == null || getStudentGradeList.size() == 0) {
                    getGradeDate(0);
                }
                if (projectPopupWindow == null) {
                    // Built once and given the shared grade and class lists, so data changes only
                    // need adapterNotify or adapterClassNotify.
                    projectPopupWindow = new ProjectPopupWindow(StudentStatisticsActivity.this, getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            for (int j = 0; j < getStudentGradeList1.size(); j++) {
                                if (j == i) {
                                    getStudentGradeList1.get(j).setIsSelect(1);
                                } else {
                                    getStudentGradeList1.get(j).setIsSelect(0);
                                }
                            }
                            // Choosing the grade "全部" removes the grade and class filter, reloads
                            // the list and empties the class list. Any other grade only loads its
                            // classes; the list reloads once a class is chosen.
                            if (getStudentGradeList1.get(i).getName().equals("全部")) {
                                tv_class.setText("年级/班级");
                                listType = "0";
                                listId = null;
                                listlastId = null;
                                if (listHelper != null) {
                                    listHelper.refresh();
                                }
                                getStudentClassList1.clear();
                                projectPopupWindow.dismiss();
                            } else {
                                getClassDate(getStudentGradeList1.get(i).getId(), false);
                            }
                            gradleSelect = i;
                            projectPopupWindow.adapterNotify();
                        }
                    }, new ProjectPopupWindow.OnItemClickListenerClass() {
                        @Override
                        public void onClick(int i) {
                            for (int j = 0; j < getStudentClassList1.size(); j++) {
                                if (j == i) {
                                    getStudentClassList1.get( j ).setIsSelect( 1 );
                                } else {
                                    getStudentClassList1.get( j ).setIsSelect( 0 );
                                }
                            }
                            // A class index of 0 means the whole grade. For example, with grade
                            // index 2 having id 7, choosing it and then class "全部" sends type "0"
                            // with id "7". A specific class sends type "1" with the class id.
                            if (i == 0) {
                                listType = "0";
                                //判断是当前是否选择了上一级项目
                                if (gradleSelect == 0) {
                                    tv_class.setText("年级/班级");
                                    listId = null;
                                } else {
                                    listId = getStudentGradeList1.get( gradleSelect ).getId() + "";
                                    tv_class.setText( getStudentGradeList1.get( gradleSelect ).getName());
                                }
                            } else {
                                tv_class.setText( getStudentClassList1.get( i ).getName());
                                listType = "1";
                                listId = getStudentClassList1.get( i ).getId() + "";
                            }
                            //加载那一列表项
                            listlastId = null;
                            projectPopupWindow.adapterClassNotify();
                            projectPopupWindow.dismiss();
                            if (listHelper != null) {
                                listHelper.refresh();
                            }
                        }
                    });
                    projectPopupWindow.setFocusable( false );//设置焦点
                    projectPopupWindow.setOutsideTouchable( false );//设置触摸外部取消
                    projectPopupWindow.setAnimationStyle( android.R.style.Animation_Toast );//设置动画
                    projectPopupWindow.showViewBottom( re_class, 0 );//显示
                    projectPopupWindow.adapterClassNotify();
                    iv_class.setImageResource( R.drawable.ic_subscript_select );
                    tv_class.setTextColor( getResources().getColor( R.color.text_green ) );
                } else if (projectPopupWindow.isShowing()) {//是否处在显示
                    projectPopupWindow.dismiss();//隐藏
                } else {
                    projectPopupWindow.showViewBottom( re_class, 0 );//显示
                    iv_class.setImageResource( R.drawable.ic_subscript_select );
                    tv_class.setTextColor( getResources().getColor( R.color.text_green ) );
                }
                // Set on every tap; closing the popup restores the plain arrow icon and the label
                // colour.
                projectPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {//监听器
                    @Override
                    public void onDismiss() {
                        iv_class.setImageResource( R.drawable.ic_subscript );
                        tv_class.setTextColor( getResources().getColor( R.color.calendar ) );
                    }
                } );

            }
        });
        re_festivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Periods are fetched only while the period list is empty.
                if (getCourseSubTimeData == null || getCourseSubTimeData.size() == 0) {
                    getDate();
                }
                if (diyPopupWindow == null) {
                    diyPopupWindow = new DiyPopupWindow(StudentStatisticsActivity.this, getCourseSubTimeData, isSelect, new DiyPopupWindow.OnItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            diyPopupWindow.dismiss();
                            for (int j = 0; j < getCourseSubTimeData.size(); j++) {
                                if (j == i) {
                                    isSelect.set( j, 1 );
                                } else {
                                    isSelect.set( j, 0 );
                                }
                            }
                            listlastId = null;
                            diyPopupWindow.dismiss();
                            diyPopupWindow.adapterNotify();
                            // Index 0 removes the period filter. Index i maps to period i-1
                            // because of the "全部" entry at index 0.
                            if (i == 0) {
                                tv_festivals.setText("节次");
                                listCourseNode = null;
                            } else {
                                tv_festivals.setText(getCourseSubTimeBean.getData().get(i - 1).getCourseNodeName());
                                listCourseNode = getCourseSubTimeBean.getData().get(i - 1).getCourseNode();
                            }
                            if (listHelper != null) {
                                listHelper.refresh();
                            }
                        }
                    });
                    diyPopupWindow.setFocusable( false );//设置焦点
                    diyPopupWindow.setOutsideTouchable( false );//设置触摸外部取消
                    diyPopupWindow.setAnimationStyle( android.R.style.Animation_Toast );//设置动画
                    // Like the other filter popups, it is anchored under re_class.
                    diyPopupWindow.showViewBottom( re_class, 0 );//显示
                    diyPopupWindow.adapterNotify();
                    iv_festivals.setImageResource( R.drawable.ic_subscript_select );
                    tv_festivals.setTextColor( getResources().getColor( R.color.text_green ) );
                } else if (diyPopupWindow.isShowing()) {//是否处在显示
                    diyPopupWindow.dismiss();//隐藏
                } else {
                    diyPopupWindow.showViewBottom( re_class, 0 );//显示
                    iv_festivals.setImageResource( R.drawable.ic_subscript_select );
                    tv_festivals.setTextColor( getResources().getColor( R.color.text_green ) );
                }
                diyPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {//监听
                    @Override
                    public void onDismiss() {
                        iv_festivals.setImageResource( R.drawable.ic_subscript );
                        tv_festivals.setTextColor( getResources().getColor( R.color.calendar ) );
                    }
                } );
            }
        });
        re_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Courses are fetched only while the course list is empty.
                if (getListSubjectData == null || getListSubjectData.size() == 0) {
                    getSubjectDate();
                }
                if (popupWindowSubject == null) {
                    popupWindowSubject = new DiyPopupWindow(StudentStatisticsActivity.this, getListSubjectData, isSelectListSubject, new DiyPopupWindow.OnItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            for (int j = 0; j < getListSubjectData.size(); j++) {
                                if (j == i) {
                                    isSelectListSubject.set(j, 1);
                                } else {
                                    isSelectListSubject.set(j, 0);
                                }
                            }
                            listlastId = null;
                            // Index 0 removes the course filter. Index i uses course i-1's id as
                            // courseId.
                            if (i == 0) {
                                tv_subject.setText("课程");
                                listCourseId = null;
                            } else {
                                tv_subject.setText(getListSubjectBean.getData().get(i - 1).getName());
                                listCourseId = getListSubjectBean.getData().get(i - 1).getId() + "";
                            }
                            if (listHelper != null) {
                                listHelper.refresh();
                            }
                            popupWindowSubject.dismiss();
                            popupWindowSubject.adapterNotify();
                        }
                    });
                    popupWindowSubject.setFocusable(false);//设置焦点
                    popupWindowSubject.setOutsideTouchable(false);//设置触摸外部取消
                    popupWindowSubject.setAnimationStyle(android.R.style.Animation_Toast);//设置动画
                    popupWindowSubject.showViewBottom(re_class, 0);//显示
                    popupWindowSubject.adapterNotify();
                    iv_subject.setImageResource(R.drawable.ic_subscript_select);
                    tv_subject.setTextColor(getResources().getColor(R.color.text_green));
                } else if (popupWindowSubject.isShowing()) {//是否处在显示
                    popupWindowSubject.dismiss();//隐藏
                } else {
                    popupWindowSubject.showViewBottom(re_class, 0);//显示
                    iv_subject.setImageResource(R.drawable.ic_subscript_select);
                    tv_subject.setTextColor(getResources().getColor(R.color.text_green));
                }
                popupWindowSubject.setOnDismissListener(new PopupWindow.OnDismissListener() {//监听
                    @Override
                    public void onDismiss() {
                        iv_subject.setImageResource(R.drawable.ic_subscript);
                        tv_subject.setTextColor(getResources().getColor(R.color.calendar));
                    }
                });
            }
        });

        // Steps the calendar popup back a day (setLast) and clears the cursor so the next load
        // starts from the first page.
        re_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setLast();
                    listlastId = null;
                }
            }
        });

        // Steps the calendar popup forward a day (setNext) and clears the cursor.
        re_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setNext();
                    listlastId = null;
                }
            }
        });
        // Toggles the calendar popup under the title bar. The arrow turns 180 degrees while it is
        // open and is reset on dismiss or when a date is picked.
        re_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPopupWindow.isShowing()) {//是否处在显示
                    calendarPopupWindow.dismiss();//隐藏
                } else {
                    calendarPopupWindow.showViewBottom(re_title_top, 0);//显示
                    iv_today.setRotation(180);
                }
            }
        });
    }

    /**
     * Starts page tracking under mPageName; onPause ends it with the same name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    private boolean isFristIntent = false;
    private final String mPageName = "StudentStatisticsActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);
    }

    @Click(R.id.re_back)
    void iv_back() {
        finish();
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Returns true only when there is an active network that reports itself available; with no
        // active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    void haveInter() {
    }

    void noInter() {
    }



    void setamin(int aml) {
    }

    private boolean isFrist = true;
    private boolean isFristChoose = true;

    /**
     * The list row view, inflated from the item layout by the generated Holder_ class.
     */
    @EViewGroup(R.layout.activity_school_attendance_infom_item)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView tv_school_name, tv_node_number, tv_attendance, tv_subject;
        @ViewById
        ImageView iv_lable;
        Context context;

        public Holder(Context c) {
            super(c);
            this.context = c;

        }

        public void show(ListCallInfoBean bean) {
            // With a null bean or a null name, only the name text is cleared.
            if (bean != null && bean.getName() != null) {
                //处理是否有点名
                if (bean.getAttendance().startsWith("未点")) {
                    // The badge is shown only for rows that have been called, which are the same
                    // rows onItemClick opens.
                    iv_lable.setVisibility(View.GONE);
                } else {
                    iv_lable.setVisibility(View.VISIBLE);
                }
                tv_school_name.setText(bean.getName());
                tv_node_number.setText( bean.getNodeIndex() +"" );
                tv_subject.setText(bean.getCourseName());
                tv_attendance.setText(bean.getAttendance());
            } else {
                tv_school_name.setText("");
            }
        }
    }


}
