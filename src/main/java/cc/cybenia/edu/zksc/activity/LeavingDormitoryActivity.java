/*
 * Shows one student's dormitory entry and exit records for a chosen day in a pull-to-refresh list.
 * afterView sets the request headers and today's date, then asks PullListHelper to refresh, which
 * calls readListData and then loadList to fetch the day's records through ask_service. The first
 * successful response also builds the CalendarPopupWindow and limits it to the server's begin and
 * end dates. Picking a day in the calendar writes listData and refreshes again, so listData is the
 * state the calendar and the request share. Holder renders each record, and onResume/onPause
 * report page views to Umeng analytics.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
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
import cc.cybenia.edu.zksc.entity.ClassLeavingDormitory;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.LeavingDormitoryBean;
import cc.cybenia.edu.zksc.entity.StudentLeavingDormitory;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;

import com.haibin.calendarview.Calendar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The activity is its own PullList source for PullListHelper; onItemClick has an empty body, so
 * tapping a row does nothing.
 */
@EActivity(R.layout.activity_leavingdorm)
public class LeavingDormitoryActivity extends BaseActivity implements PullList<StudentLeavingDormitory>, AdapterView.OnItemClickListener {


    /**
     * Page name passed to MobclickAgent, so onPageStart and onPageEnd report the same page.
     */
    private final String mPageName = "LeavingDormitoryActivity";
    @App
    MyApplication myApp;
    @RestService
    SyllabusService service;

    @Pref
    MyPrefs_ prefs;
    @ViewById
    RelativeLayout re_title_top;
    @ViewById
    TextView tv_title_name, tv_today;
    @ViewById
    RelativeLayout re_yesterday;//上一天
    @ViewById
    RelativeLayout re_lastday;//下一天
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    RelativeLayout re_today;//日期
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_sleep;


    @ViewById
    TextView tv_yesterday;
    @ViewById
    TextView tv_nextday;
    @ViewById
    ImageView iv_today;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    TextView tv_class, tv_rule;

    @ViewById
    PullToRefreshListView listView;

    @Bean
    AndroidUtil util;

    /**
     * Created in afterView; clearData, getItemView and getNetDataErr read its data list, so they
     * must not run before afterView.
     */
    private PullListHelper<StudentLeavingDormitory> listHelper;

    /**
     * Zero-padded month and day strings built in the calendar listener to form listData.
     */
    String month;
    String day;
    private Calendar calendar1;


    private CalendarPopupWindow calendarPopupWindow;
    /**
     * Guards loadList so the calendar popup is built and ranged only once, on the first successful
     * response.
     */
    private boolean isInitCalendar = false;

    /**
     * Starts as today in yyyy-MM-dd form; initInterCalendar may replace it with the server's end
     * date in unpadded form.
     */
    private String dateString;
    private SimpleDateFormat formatter;

    /**
     * Date sent with the request; null until a day is picked in the calendar, then zero-padded
     * yyyy-MM-dd.
     */
    private String listData = null;
    private String listlastId = null;
    private String listId = null;

    /**
     * Reset to 1 on refresh and increased by one on each load-more in loadList; the getRuleDayList
     * call receives only studentId and the date.
     */
    private int pageNum = 1;


    private GetStudentGradeData.DataBean dataBean;
    String checkCampusName;
    int studentId;
    int rule_id;

    @AfterViews
    void afterView() {
        // The headers carry the stored user id and session, so they are set before
        // listHelper.refresh issues the first request.
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        tv_title_name.setText("进出宿舍记录");
        Date date = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);
        tv_today.setText(dateString);
        initClick();
        // PULL_FROM_START allows only the pull-down refresh gesture on the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listHelper = new PullListHelper<StudentLeavingDormitory>(listView, this);
        // Triggers the first load via readListData with listData still null, so the first request
        // carries no selected date.
        listHelper.refresh();
    }

    /**
     * Must be called before initInterCalendar, which calls setRange and setCander on the popup
     * this creates.
     */
    void initCalendar() {

        calendarPopupWindow = new CalendarPopupWindow(this, new CalendarPopupWindow.OnCalendarClickListener() {
            @Override
            public void onClick(Calendar calendar, int remindState, int cleanState) {

                // A state of 0 gives the previous-day label the chat_time_bg colour; any other
                // value gives it the calendar colour. cleanState sets the next-day label the same
                // way.
                if (remindState == 0) {
                    tv_yesterday.setTextColor(getResources()
                            .getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources()
                            .getColor(R.color.calendar));
                }
                if (cleanState == 0) {
                    tv_nextday.setTextColor(getResources()
                            .getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources()
                            .getColor(R.color.calendar));
                }

                listlastId = null;
                calendar1 = calendar;
                tv_today.setText(calendar.getYear() + "年"
                        + (calendar.getMonth()) + "月"
                        + (calendar.getDay()) + "日");

                // Pads single digits so listData keeps a fixed width: month 3 and day 7 become
                // "03" and "07", giving year-03-07, while tv_today shows the unpadded 3月7日.
                if (calendar1.getMonth() < 10) {
                    month = "0" + calendar1.getMonth();
                } else {
                    month = "" + calendar1.getMonth();
                }

                if (calendar1.getDay() < 10) {
                    day = "0" + calendar1.getDay();

                } else {
                    day = "" + calendar1.getDay();

                }
                listData = calendar1.getYear() + "-" + month + "-" + day;
                calendarPopupWindow.dismiss();
                // Runs only after listData is set, so the refresh requests the newly picked day.
                listHelper.refresh();
                // A rotation of -360 looks the same as 0 and turns the arrow back from the 180 set
                // when the popup opens.
                iv_today.setRotation(-360);
                Log.d("weqeqw2", "sdada");

            }
        });
        // Because the popup is neither focusable nor closed by outside touches, it stays open
        // until re_today is tapped again or a day is picked.
        calendarPopupWindow.setFocusable(false);
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);


        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_today.setRotation(-360);

            }
        });
    }


    /**
     * Parses both bounds as yyyy-MM-dd at midnight and compares them with the current moment.
     * Three cases follow: a begin after now sets the range and selection to today only; an end
     * before now sets the range begin..end and selects and shows the end; otherwise the range is
     * begin..today with today selected. An end date equal to today is midnight, which is before
     * now, so it takes the second case. Parse errors or null input are printed and otherwise
     * ignored.
     */
    void initInterCalendar(String begin, String end) {

        try {
            String split1[] = begin.split("-");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date enddata = sdf.parse(end);
            Date begindata = sdf.parse(begin);
            Date curDate = new Date();
            if (begindata.after(curDate)) {
                String split3[] = dateString.split("-");
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                setTvtoday(calendar.get(java.util.Calendar.YEAR) + "年"
                        + (calendar.get(java.util.Calendar.MONTH) + 1) + "月"
                        + (calendar.get(java.util.Calendar.DATE)) + "日", split3, split3);
            } else {//小于等于今天日期
                if (enddata.before(curDate)) {
                    String split3[] = end.split("-");
                    setTvtoday(Integer.valueOf(split3[0]) + "年"
                            + Integer.valueOf(split3[1]) + "月"
                            + Integer.valueOf(split3[2]) + "日", split1, split3);

                    // Only dateString and the label change here; listData is left as is, so the
                    // list already loaded is not fetched again.
                    dateString = Integer.valueOf(split3[0]) + "-" + Integer.valueOf(split3[1]) + "-" + Integer.valueOf(split3[2]);
                } else {//大于今天日期
                    String split4[] = dateString.split("-");
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    int month = (calendar.get(java.util.Calendar.MONTH) + 1);
                    setTvtoday(calendar.get(java.util.Calendar.YEAR) + "年"
                            + (month) + "月"
                            + (calendar.get(java.util.Calendar.DATE)) + "日", split1, split4);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arrays hold year, month and day strings; split2 is both the range end and the day the
     * calendar selects. Integer.valueOf accepts padded parts, so "03" becomes 3.
     */
    void setTvtoday(String time, String split1[], String split2[]) {
        calendarPopupWindow.setRange(Integer.valueOf(split1[0]), Integer.valueOf(split1[1]), Integer.valueOf(split1[2]), Integer
                        .valueOf(split2[0]), Integer.valueOf(split2[1]),
                Integer.valueOf(split2[2]));
        calendarPopupWindow.setCander(Integer.valueOf(split2[0]), Integer.valueOf(split2[1]), Integer
                .valueOf(split2[2]));
        tv_today.setText(time);

    }


    /**
     * Copy of listData taken when a load starts, so the request uses the date selected at that
     * moment.
     */
    String data = null;

    /**
     * Builds the rows for PullListHelper: clears old rows on refresh, fetches the day's records,
     * and returns null when the server status is not 1 or when it sends no records.
     */
    StudentLeavingDormitory[] loadList(boolean refresh) {
        data = listData;
        if (refresh) {
            clearData();
        }
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }

        ResponseEntity<LeavingDormitoryBean> responseEntity = ask_service.getRuleDayList(studentId, data);
        StudentLeavingDormitory[] list = null;
        setamin(2);
        // Status 1 means success; any other status shows the no-data panel and toasts the server's
        // reason.
        if (responseEntity.getBody().status == 1) {
            ClassLeavingDormitory bean = responseEntity.getBody().data;

            if (!isInitCalendar) {
                Log.d("weqeqw", "ewqeq");
                initCalendar();
                initInterCalendar(bean.beginDate, bean.endDate);
                isInitCalendar = true;
            }

            list = bean.studentInfo;
            if (list != null && list.length > 0) {
                // Marks only the first row, which Holder draws with a different background image.
                list[0].setFrist(true);
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                // An empty result on refresh shows the no-data panel; on a load-more it only
                // toasts that there is nothing more.
                if (refresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }

        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(responseEntity.getBody().reason, -1);
        }


        // Hides the loading overlay shown by setInHaveNetWork, on success and on failure alike.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);

            }
        });
        return list;
    }

    /**
     * Returns early when there is no data list or it is already empty, so no needless
     * notifyDataSetChanged happens.
     */
    void clearData() {
        if (listHelper.getData() == null || listHelper.getData().size() == 0) {
            return;
        }
        listHelper.getData().clear();
        listHelper.notifyDataSetChanged();
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);

    }

    void setamin(final int con) {
    }

    /**
     * Only hides the no-data panel, whatever visibility values are passed.
     */
    void setHintView(final int loading, final int nodata, final int netErr) {
        rl_sleep.setVisibility(View.GONE);
    }

    /**
     * Shows the loading overlay when a network is present, otherwise a no-network message; either
     * way readListData goes on to loadList.
     */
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

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Called by PullListHelper for pull-down refresh (true) and load-more (false).
     */
    @Override
    public StudentLeavingDormitory[] readListData(boolean isRefreshData) {

        setInHaveNetWork();
        if (isRefreshData) {
            listlastId = null;
        } else {
            // On load-more the data list must not be empty, since size() - 1 would be -1 and get
            // would throw.
            StudentLeavingDormitory list = listHelper.getData().get(listHelper.getData().size() - 1);
        }
        return loadList(isRefreshData);
    }

    @Override
    public View getItemView(int i, View view) {

        // Builds a new row only when none is recycled; LeavingDormitoryActivity_.Holder_ is the
        // generated Holder that inflates item_leavingdorm, and autoSize scales it once on
        // creation.
        if (view == null) {
            view = LeavingDormitoryActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }

        ((Holder) view).show(listHelper.getData().get(i));
        return view;
    }

    @Override
    public String getCachedKey() {
        // The key contains the student and the selected date, so each student's day has its own
        // cache entry.
        return listData == null ? getClass().getName() + "_" + studentId : getClass().getName() + "_" + studentId + listData;
    }

    @Override
    public void getNetDataErr() {

        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }

    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Returns a new CacheFirstPolicy on each call; how it orders cache and network is decided
        // by Cache.
        return new Cache.CacheFirstPolicy();

    }

    private void initClick() {


        // Starts the loading_rotate animation on the spinner in the loading overlay.
        ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv.startAnimation(operatingAnim);
        re_yesterday.setOnClickListener(new View.OnClickListener() {//上一天
            @Override
            public void onClick(View v) {

                // The previous and next buttons do nothing until the first successful load has
                // created the popup.
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setLast();
                    listlastId = null;
                }


            }
        });
        re_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setNext();
                    listlastId = null;
                }

            }
        });


        // Toggles the calendar below the title bar and turns the arrow to 180 while it is open;
        // the dismiss listener turns it back.
        re_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow == null) {
                    return;
                }
                if (calendarPopupWindow.isShowing()) {
                    calendarPopupWindow.dismiss();
                } else {
                    calendarPopupWindow.showViewBottom(re_title_top, 0);
                    iv_today.setRotation(180);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visit to the page is reported as one page view.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    // 在退出UI时调用以下代码：
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    /**
     * AndroidAnnotations binds this to the view with id iv_back in the activity layout; tapping it
     * closes the screen.
     */
    @Click
    void iv_back() {
        finish();
    }

    /**
     * Returns true only when there is an active network and it reports itself available.
     */
    public static boolean isNetWorkAvailable(Context context){
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Row view for one record, inflated from item_leavingdorm by the generated Holder_ subclass.
     */
    @EViewGroup(R.layout.item_leavingdorm)
    static class Holder extends RelativeLayout {

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        ImageView ic_statu;
        @ViewById
        TextView tv_signin;
        @ViewById
        TextView tv_time;
        @ViewById
        ImageView iv_back;

        @ViewById
        TextView tv_adress;

        @ViewById
        TextView tv_adress_specific;

        @ViewById
        ImageView iv_head;

        /**
         * direction 1 shows the entrance label and icon and 2 the exit ones; any other value shows
         * "未知" and hides the icon.
         */
        public void show(StudentLeavingDormitory data) {

            if (data.isFrist()) {
                iv_back.setImageResource(R.mipmap.ic_person_back1);
            } else {
                iv_back.setImageResource(R.mipmap.ic_person_back2);
            }
            if (data.direction == 1) {
                tv_adress.setText("宿舍入口");
                ic_statu.setImageResource(R.mipmap.ic_entrance);
                ic_statu.setVisibility(VISIBLE);
            } else if (data.direction == 2) {
                tv_adress.setText("宿舍出口");
                ic_statu.setImageResource(R.mipmap.ic_export);
                ic_statu.setVisibility(VISIBLE);
            } else {
                tv_adress.setText("未知");
                ic_statu.setVisibility(GONE);
            }

            tv_adress_specific.setText(data.equipName);
            tv_time.setText(data.recordTime);

            // Loads the avatar with the shared options, so a missing or failed image shows
            // default_avatar_r.
            ImageLoader.getInstance().displayImage(data.headImg, iv_head, options);
        }

    }

    /**
     * Shared by all rows: the default avatar is shown while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk, and decoding is downsampled by powers of
     * two to save memory.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().
            resetViewBeforeLoading(false).
            cacheInMemory(true).
            showImageOnLoading(R.drawable.default_avatar_r).
            showImageForEmptyUri(R.drawable.default_avatar_r).
            showImageOnFail(R.drawable.default_avatar_r).
            cacheOnDisk(true).
            considerExifParams(false).
            imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
            bitmapConfig(Bitmap.Config.ARGB_8888).
            displayer(new SimpleBitmapDisplayer()).build();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public static boolean audit;

    /**
     * Carries the user and session headers set in afterView and serves the getRuleDayList requests
     * made by loadList.
     */
    AskForLeaveService ask_service;

    private LinkedMultiValueMap params;


}
