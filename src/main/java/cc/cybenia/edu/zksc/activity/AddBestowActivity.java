/*
 * Lets the user pick students, grouped in an expandable list either by class or by dorm, and pick
 * stay dates on a calendar screen, then submits a stay request through BestowService. On start,
 * init fetches the server's current date, then reqList loads the class and dorm groups. reqList
 * shows a cached group list first and then refreshes it from the network, and sendChildRequest
 * gives every group an empty student list before initView builds the adapter. A group's students
 * are fetched only when the group is expanded or its select-all box is toggled. They are shown
 * from a cache keyed by user, grouping mode and sort order, then refreshed from the network.
 * Selection lives on the Data and Student objects in parent and child, which are shared with the
 * adapter, while classMap holds selected Stu records for groups whose students are not loaded.
 * save joins the selected ids and dates and calls requestIfTimeLimit, whose limited answer opens a
 * popup that offers urgencyAdd.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.entity.UrgentStay;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.CommonUtil;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_add_bestow)
public class AddBestowActivity extends BaseActivity {
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_back_name)
    TextView tv_back_name;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.iv_right_button)
    ImageView iv_right_button;
    @ViewById(R.id.cancel)
    TextView cancel;
    @ViewById(R.id.tv_select_time)
    TextView tv_select_time;
    @ViewById(R.id.tv_select_num)
    TextView tv_select_num;
    @ViewById(R.id.save)
    TextView save;
    @ViewById(R.id.explistview)
    PinnedHeaderExpandableListView explistview;
    /**
     * Loading overlay; initProgress and initTmProgress toggle it.
     */
    @ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;
    @ViewById(R.id.tv_show_type)
    TextView tv_show_type;
    @ViewById(R.id.tv_show_type_address)
    TextView tv_show_type_address;
    /**
     * Empty-state view; only showNetBreakView makes it visible.
     */
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    /**
     * Anchor view for the full-screen popup built in setPopWindow.
     */
    @ViewById(R.id.rl_mainbackground)
    RelativeLayout rl_mainbackground;
    /**
     * Group headers, either classes or dorms; entry i here belongs with entry i of child, and
     * sendChildRequest rebuilds child to keep that pairing.
     */
    private List<Data> parent = new ArrayList<Data>();
    /**
     * Students per group; an empty list means the group's students have not been loaded yet, which
     * the select-all and expand listeners use to decide whether to fetch.
     */
    private List<List<Student>> child = new ArrayList<List<Student>>();
    @Pref
    MyPrefs_ myPrefs;
    private AddBestowExpandableAdapter adapter;
    /**
     * Values of flag; other methods also compare flag against the literals "1" and "0", so these
     * values must not change.
     */
    public static final String FLAG_CLASS = "1";
    public static final String FLAG_DORM = "0";
    /**
     * Position of the group expanded by GroupClickListener, or -1 when none is expanded.
     */
    private int expandFlag = -1;
    /**
     * Grouping mode of the current list; "-1" means not known yet. It is read from the cache in
     * reqList, chosen again once the groups arrive, and sent as the type field by urgencyAdd.
     */
    private String flag = "-1";
    private String sorttype = "1";// 学生排序 排序方式 1按座位 2按姓名
    /**
     * "1" while classes are shown and "2" while dorms are shown; tv_show_type_address reads it to
     * decide which way to switch.
     */
    private String sorttypeaddress = "2";// 班级宿舍选择
    /**
     * Chosen stay dates, or null when none are chosen; save and setButtonStatus treat null and
     * empty the same way.
     */
    private List<Date> dates = null;
    /**
     * Dates already recorded for the single selected student, filled by requestOnePerson and
     * passed to the calendar as "dates_one".
     */
    private List<Date> dates_personal = null;// 点击添加，弹出日历，预留个人的时间
    /**
     * A "yyyy-MM-dd" string; selectStudentChanged cuts its first eight characters, so it depends
     * on this exact format.
     */
    private String currentDate = null;
    private int statusBarHeight;
    /**
     * Static, so the count set by the scroll listener is shared by every instance and readable
     * without one.
     */
    public static int visibleItemCount;//当前滚动界面可见的item项
    /**
     * 2 << 3 is 16; onActivityResult uses it to recognise the calendar's answer.
     */
    public final static int REQUESTCODE_TIMES = 2 << 3;
    @Bean
    AndroidUtil util;
    @Bean
    SyllabusService timeservice;
    @Bean
    BestowService bestowService;
    @App
    MyApplication app;
    private PopupWindow pop;// 弹出框
    /**
     * False while a request or the popup is active, and save refuses to submit then. It turns true
     * again through initProgress(false), initTmProgress(false) or the popup's dismiss listener.
     */
    private boolean isSubmit;// 是否可以提交
    /**
     * When non-null, initView loads an existing request through getData instead of showing an
     * empty form; tv_show_type sets it back to null.
     */
    String checkId;// 需要通过checkId来获取要拒绝的申请
    /**
     * Filled by getData; setDateAndSelectNum and setStudent read it and assume it is non-null.
     */
    private UrgentStay urgentStay = null;
    /**
     * Classes and dorms from the last reqList call; tv_show_type_address switches between its two
     * arrays.
     */
    private Team team;//获取的班级宿舍
    /**
     * The group array currently copied into parent, also written to the cache under KEY_LIST.
     */
    private Data[] datas;//传进来的班级或者宿舍
    /**
     * True while a re-sort is reloading the expanded groups one after another; it is passed on as
     * ibscheckall so that explist refreshes the data instead of expanding the group again.
     */
    private boolean isSortRefresh;

    /** key */
    public static String KEY_TYPE;// 单独跳转分班方式
    /**
     * Rebuilt from the user id and flag before each cache read or write, so each grouping mode has
     * its own cached group list.
     */
    public static String KEY_LIST;// 分班缓存
    /** 保存已经选中按班级或宿舍全选的学生id */
    Map<String, ArrayList<Stu>> classMap = new HashMap<String, ArrayList<Stu>>();
    /** 保存班级的实际人数（已选中或未选中） */
    Map<String, Integer> studentsNumMap = new HashMap<String, Integer>();
    /**
     * Queue of expanded group positions that still have to be reloaded in the new sort order;
     * tv_show_type fills it and explist takes the next entry after each load.
     */
    private List<Integer> indexs = new ArrayList<Integer>();

    /**
     * The order matters: KEY_TYPE must be set before reqList reads the cache, and getCurrentDate
     * runs to completion before reqList is started, so currentDate is set from the server or the
     * device clock.
     */
    @AfterViews
    void init() {
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        tv_title_name.setText("周末留宿");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("提交");
        // The class name and user id make the remembered grouping mode separate for each user.
        KEY_TYPE = getClass().getName() + myPrefs.userid().get() + "_List";
        // Nothing is selected yet, so this greys out the submit button.
        setButtonStatus();
        explistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the count reported by the latest scroll event in the static field.
                AddBestowActivity.visibleItemCount = visibleItemCount;
            }
        });
        getCurrentDate();
        reqList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "AddBestowActivity";

    /**
     * Both date lists are created if null so the extras are never null. The calendar gets the
     * stays already recorded for a single selected student, the current picks, multi-select mode
     * and the current date, and replies to onActivityResult with REQUESTCODE_TIMES.
     */
    @Click(R.id.tv_select_time)
    void tv_select_time() {
        CalendarPickerView.setPageName("");// 分类统计
        Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
        if (dates == null) {
            dates = new ArrayList<Date>();
        }
        if (dates_personal == null) {
            dates_personal = new ArrayList<Date>();
        }
        intent.putExtra("dates_one", (Serializable) dates_personal);
        intent.putExtra("selected_dates", (Serializable) dates);
        intent.putExtra("type", "multi");
        intent.putExtra("time", currentDate);
        startActivityForResult(intent, REQUESTCODE_TIMES);
    }

    /**
     * Shown when the server refuses the normal request with status 2. isSubmit stays false while
     * the popup is open, and the dismiss listener sets it back to true, also when the back key
     * closes the popup. The urgent button reuses the same comma-joined student ids and dates for
     * urgencyAdd.
     */
    @SuppressLint("InflateParams")
    void setPopWindow(String content, final String studentIds, final String tiems) {
        isSubmit = false;
        View outerView = View.inflate(this, R.layout.popwindow_cancelaffect, null);
        // These local views shadow the activity's save and cancel fields; they belong to the popup
        // layout.
        TextView save = (TextView) outerView.findViewById(R.id.save);
        TextView cancel = (TextView) outerView.findViewById(R.id.cancel);
        TextView tv_msg = (TextView) outerView.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) outerView.findViewById(R.id.tv_title);
        tv_title.setText("该功能已经被限制！");
        save.setText("紧急申请");
        tv_msg.setText(content);
        pop = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(rl_mainbackground, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                isSubmit = true;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                urgencyAdd(studentIds, tiems);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * The first back press only closes an open popup; the screen finishes only when no popup is
     * showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            } else {
                finish();
            }
            return true;
        }
        // Only the back key is consumed here. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the calendar's own result code is handled, and an Intent with no data is ignored.
        if (requestCode == REQUESTCODE_TIMES && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE) {// 普通留宿中选择日期
            if (data != null) {
                activityResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 选择时间返回结果处理
    void activityResult(Intent data) {
        @SuppressWarnings("unchecked")
        ArrayList<Date> days = (ArrayList<Date>) data.getSerializableExtra("dates");
        if (days != null && days.size() != 0) {
            dates = days;
            tv_select_time.setText("已选" + days.size() + "天");
        } else {
            dates = null;
            tv_select_time.setText("已选" + 0 + "天");
        }
        setButtonStatus();
    }

    // 学生选择 完成后显示已选人数
    void selectStudentChanged() {
        List<Data> allg = null;
        if (adapter != null) {
            allg = adapter.getParentData();
        }
        if (dates_personal == null) {
            dates_personal = new ArrayList<Date>();
        } else {
            dates_personal.clear();
        }
        if (allg == null || allg.size() == 0) {
            return;
        }
        int selectTotal = 0;
        for (int i = 0; i < allg.size(); i++) {
            selectTotal += allg.get(i).selectTotal;
        }
        tv_select_num.setText("已选" + selectTotal + "人");
        setButtonStatus();
        // The start date is the first day of the month before currentDate; Calendar.add also rolls
        // the year back when the current month is January.
        if (selectTotal == 1) {// 只选中一个学生时，获取该学生从上个月1号起的日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            StringBuilder builder = new StringBuilder();
            if (currentDate == null) {
                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = sdf2.format(date);
            }
            // The first eight characters keep "yyyy-MM-", and "01" completes the first day of that
            // month.
            builder.append(currentDate.substring(0, 8) + "01");
            String dateString = builder.toString();
            try {
                Date date = sdf.parse(dateString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MONTH, -1);// 时间向前移动一个月
                date = cal.getTime();
                dateString = sdf.format(date);
                List<List<Student>> allc = adapter.getChildData();
                for (int i = 0; i < allc.size(); i++) {
                    for (int j = 0; j < allc.get(i).size(); j++) {
                        if (allc.get(i).get(j).isSelected) {
                            // requestOnePerson runs synchronously and adds its results to
                            // dates_personal, which the next tap on the date field passes to the
                            // calendar.
                            requestOnePerson(allc.get(i).get(j).id + "", dateString);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    // 某一个学生从上个月起的日期
    void requestOnePerson(String studentId, String startdate) {
        app.initService(bestowService);
        if (app.getUserConfig() != null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        try {
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("stuid", studentId);
            param.add("startdate", startdate);
            ResponseEntity<String[]> result = bestowService.getOnePersonDate(param);
            String[] results = result.getBody();
            if (results == null || results.length == 0) {
            } else {
                for (int i = 0; i < results.length; i++) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date d2 = format.parse(results[i]);
                    dates_personal.add(d2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前日期
    void getCurrentDate() {
        app.initService(timeservice);
        timeservice.setHeader("user", myPrefs.userid().get());
        timeservice.setHeader("session", myPrefs.session().get());
        try {
            ResponseEntity<cc.cybenia.edu.zksc.entity.Date> result = timeservice.getCurrentDate();
            cc.cybenia.edu.zksc.entity.Date date = result.getBody();
            if (date == null || date.current == null) {
                Calendar cal = Calendar.getInstance();
                Date d = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = sdf.format(d);
            } else {
                currentDate = date.current;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Calendar cal = Calendar.getInstance();
            Date d = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = sdf.format(d);
        }
    }

    /**
     * Unlike initTmProgress, this hides the list while loading and shows it again afterwards; both
     * versions block submitting, the date field and the sort button while loading.
     */
    void initProgress(boolean isShow) {
        if (isShow) {
            isSubmit = false;
            tv_select_time.setClickable(false);
            tv_show_type.setClickable(false);
            rl_progress_tm.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
        } else {
            isSubmit = true;
            tv_select_time.setClickable(true);
            tv_show_type.setClickable(true);
            rl_progress_tm.setVisibility(View.GONE);
            explistview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the list visible under the overlay, so groups already shown stay in place while cached
     * data is refreshed.
     */
    void initTmProgress(boolean isShow) {
        if (isShow) {
            isSubmit = false;
            tv_select_time.setClickable(false);
            tv_show_type.setClickable(false);
            rl_progress_tm.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.VISIBLE);
        } else {
            isSubmit = true;
            tv_select_time.setClickable(true);
            tv_show_type.setClickable(true);
            rl_progress_tm.setVisibility(View.GONE);
            explistview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Students come from loaded groups through their isSelected flags. Groups that are not loaded
     * take their students from classMap by group id. Dates are joined as "yyyy-MM-dd" values. A
     * group marked as fully selected must have every loaded student selected before anything is
     * sent.
     */
    @Click(R.id.save)
    void save() {
        if (!isSubmit) {
            util.toast("正在提交数据，请稍后", -1);
            return;
        }
        StringBuilder sName = new StringBuilder();// 保存所选中的学生
        StringBuilder sDate = new StringBuilder();// 保存所选择的时间
        List<Data> allg = null;
        List<List<Student>> allc = null;
        // Without an adapter, allc stays null, nothing is collected and the method ends with the
        // failure toast.
        if (adapter != null) {
            allc = adapter.getChildData();
        } else {
            util.toast("初始化数据中，请稍后再试", -1);
        }

        if (allc != null) {
            for (int i = 0; i < allc.size(); i++) {
                if (allc.get(i) != null && allc.get(i).size() != 0) {
                    for (int j = 0; j < allc.get(i).size(); j++) {
                        Student student = allc.get(i).get(j);
                        if (student.isSelected) {
                            sName.append(student.id + ",");
                        }
                    }
                } else {// 如果没有请求子项，这人人员是宿舍或者班级选中，应该存到集合中（为了获取id和人数）
                    // Uses the same index in parent because child was built with one list per
                    // group.
                    Data data = parent.get(i);
                    ArrayList<Stu> list = classMap.get(data.id);
                    if (list != null && list.size() != 0) {
                        for (int j = 0; j < list.size(); j++) {
                            Stu s = list.get(j);
                            sName.append(s.id + ",");
                        }
                    }
                }
            }
        }
        String studentIds = null;
        if (sName.toString().length() != 0) {
            // Drops the trailing comma: ids 5 and 9 build "5,9," and become "5,9".
            studentIds = sName.toString().substring(0, sName.toString().length() - 1);
        }

        if (dates != null && dates.size() != 0) {
            for (int i = 0; i < dates.size(); i++) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                sDate.append(format.format(dates.get(i)) + ",");
            }
        }
        String times = null;
        if (sDate.toString().length() != 0) {
            times = sDate.toString().substring(0, sDate.toString().length() - 1);
        }
        if (adapter != null) {
            allg = adapter.getParentData();
        } else {
            util.toast("初始化数据中，请稍后再试", -1);
        }
        // A selected group whose student list is empty passes this check, because 0 selected
        // equals a size of 0.
        if (allg != null && allc != null) {
            for (int i = 0; i < allg.size(); i++) {
                if (allg.get(i).isSelected) {// 第i个全选中了，判断是否与人数相等
                    List<Student> studentList = allc.get(i);
                    int isSeleCount = 0;
                    for (int j = 0; j < studentList.size(); j++) {
                        Student student = studentList.get(j);
                        if (student.isSelected) {
                            isSeleCount++;
                        }
                    }
                    if (isSeleCount != studentList.size()) {
                        util.toast("全选人数与实际人数不符，请检查", -1);
                        return;
                    }
                }
            }
        }
        // Both ids and dates are required; otherwise a toast is shown and no request is sent.
        if (studentIds == null || studentIds.length() == 0 || times == null || times.length() == 0) {
            util.toast("添加失败，请重试", -1);
        } else {
            requestIfTimeLimit(studentIds, times);
        }
    }

    // 按时间规则提交，超出限制时弹出紧急申请提示
    @Background
    void requestIfTimeLimit(String studentIds, String times) {
        initTmProgress(true);
        app.initService(bestowService);
        if (app.getUserConfig() != null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        try {
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("stuid", studentIds);
            param.add("staydate", times);
            ResponseEntity<Result> result_time = bestowService.AddBestowWithIfCanRequest(param);
            Result result2 = result_time.getBody();
            if (result2 != null && result2.status == 1) {
                util.toast("新增留宿成功", -1);
                closePage();
            } else if (result2 != null && result2.status == 2) {
                if (TextUtils.isEmpty(result2.reason)) {
                    setPopWindow("对不起，获取提示信息失败!", studentIds, times);
                } else {
                    setPopWindow(result2.reason, studentIds, times);
                }
                initTmProgress(false);
            } else if (result2 != null && result2.status == 0) {
                util.toast(result2.reason, -1);
                initTmProgress(false);

            } else {
                util.toast("请求出错，请重试", -1);
                initTmProgress(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            initTmProgress(false);
            util.toast("请求出错，请重试", -1);
        }
    }

    /**
     * Same fields as requestIfTimeLimit plus type=flag, so the server gets the grouping mode. The
     * finally block hides the overlay on every path, including after closePage.
     */
    @Background
    void urgencyAdd(String studentIds, String times) {
        initTmProgress(true);
        app.initService(bestowService);
        if (app.getUserConfig() != null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        try {
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("stuid", studentIds);
            param.add("staydate", times);
            param.add("type", flag);
            ResponseEntity<Result> result_time = bestowService.urgencyAddBestow(param);
            Result result2 = result_time.getBody();
            if (result2 != null && result2.status == 1) {
                util.toast("紧急申请留宿提交成功", -1);
                closePage();
            } else if (result2 != null && result2.status == 0) {
                util.toast(result2.reason, -1);
            } else {
                util.toast("请求出错，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("请求出错，请重试", -1);
        } finally {
            initTmProgress(false);
        }

    }

    void closePage() {
        finish();
    }

    /**
     * Clears every group's and every student's selection and resets the label to zero. It then
     * flips between dorms and classes, remembers the choice under KEY_TYPE and reloads parent from
     * team. It reads team, which reqList fills, and its button is only visible when team has both
     * classes and dorms.
     */
    @Click(R.id.tv_show_type_address)
    void tv_show_type_address() {
        tv_select_num.setText("已选" + 0 + "人");
        for (int i = 0; i < adapter.getParentData().size(); i++) {
            adapter.getParentData().get(i).isSelected = false;
            adapter.getParentData().get(i).selectTotal = 0;
        }

        for (int i = 0; i < adapter.getChildData().size(); i++) {// 给每个子项的学生重置
            for (int j = 0; j < adapter.getChildData().get(i).size(); j++) {
                if (adapter.getChildData() != null && adapter.getChildData().get(i) != null
                        && adapter.getChildData().get(i).get(j) != null) {
                    adapter.getChildData().get(i).get(j).isSelected = false;
                }
            }
        }

        // "1" means classes are shown now, so this branch switches to dorms.
        if (sorttypeaddress.equals("1")) {
            datas = team.dorms;
            flag = FLAG_DORM;
            ACache.get(this).put(KEY_TYPE, FLAG_DORM);
            sorttypeaddress = "2";
            tv_show_type_address.setText("按宿舍");
            // The sort toggle applies only to class lists, so it is hidden in dorm mode.
            tv_show_type.setVisibility(View.GONE);
        } else {
            sorttypeaddress = "1";
            datas = team.classes;
            flag = FLAG_CLASS;
            tv_show_type_address.setText("按班级");
            ACache.get(this).put(KEY_TYPE, FLAG_CLASS);
            tv_show_type.setVisibility(View.VISIBLE);
        }

        // With no groups for the new mode, the method returns and parent still holds the previous
        // groups.
        if (datas == null || datas.length == 0) {
            return;
        }
        parent.clear();
        for (int i = 0; i < datas.length; i++) {
            parent.add(datas[i]);
        }
        sendChildRequest();
    }

    /**
     * Toggles the sort order between "1" and "2". classMap is rebuilt from the currently selected
     * students, so explist can mark them again by id once each group is reloaded in the new order.
     * The method then queues every expanded group and starts reloading the first one.
     */
    @Click(R.id.tv_show_type)
    void tv_show_type() {
        isSortRefresh = true;
        checkId = null;
        if ("1".equals(sorttype)) {
            tv_show_type.setText("姓");
            sorttype = "2";
        } else if ("2".equals(sorttype)) {
            tv_show_type.setText("座");
            sorttype = "1";
        }
        classMap.clear();

        for (int i = 0; i < child.size(); i++) {
            if (child.get(i) == null || child.get(i).size() == 0)
                continue;
            ArrayList<Stu> list = new ArrayList<Stu>();
            if (FLAG_CLASS.equals(flag)) {
                for (int j = 0; j < child.get(i).size(); j++) {
                    if (child.get(i).get(j).isSelected) {
                        Student student = child.get(i).get(j);
                        // Class mode keeps the class id and leaves the dorm empty; dorm mode does
                        // the reverse.
                        Stu s = new Stu(student.id, student.clazz.id, "");
                        list.add(s);
                    }
                }
            } else if (FLAG_DORM.equals(flag)) {
                for (int j = 0; j < child.get(i).size(); j++) {
                    if (child.get(i).get(j).isSelected) {
                        Student student = child.get(i).get(j);
                        Stu s = new Stu(student.id, "", student.dorm.id + "");
                        list.add(s);
                    }
                }
            }
            // The list is stored under the first entry's class or dorm id, since all selected
            // students of one group share that id.
            if (list.size() != 0) {// 已选中的按班级或者宿舍存入map集合
                if (FLAG_CLASS.equals(flag) && list.get(0).clazz != null) {
                    classMap.put(list.get(0).clazz, list);
                } else if (FLAG_DORM.equals(flag) && list.get(0).dorm != null) {
                    classMap.put(list.get(0).dorm + "", list);
                }
            }
        }
        adapter.setSortType(sorttype);
        LinkedList<Integer> indexs_ = adapter.getCurParentIndexs();
        indexs.clear();
        // This local variable shadows the field; the field is only changed on the early-exit paths
        // below and by explist.
        boolean isSortRefresh = false;
        if (explistview != null && adapter != null) {
            for (int i = 0; i < parent.size(); i++) {
                // Status 1 is what the expand listener stores when it opens a group, so this finds
                // whether any group is open.
                if (adapter.getGroupClickStatus(i) == 1) {
                    isSortRefresh = true;
                    break;
                }
            }
        }

        // With no group open nothing needs reloading; the new sort applies when a group is next
        // expanded, because its stored sorttype no longer matches.
        if (!isSortRefresh) {// 没有展开班级，退出重置排序标识
            this.isSortRefresh = false;
            return;
        }
        // Copies the adapter's group positions without duplicates.
        for (int i = 0; i < indexs_.size(); i++) {
            if (!indexs.contains(indexs_.get(i))) {
                indexs.add(indexs_.get(i));
            }

        }
        // Starts the chain with the first position; explist continues with the rest after each
        // group loads.
        if (indexs.size() != 0) {
            Integer ss = indexs.get(0);
            indexs.remove(0);
            getSortStudent(ss);
        } else {
            this.isSortRefresh = false;
        }
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * With checkId set, the existing request is loaded in the background and setStudent builds the
     * adapter later. Otherwise selection counts are restored from classMap, a new adapter is built
     * and the totals are recomputed.
     */
    void initView() {
        if (checkId != null) {
            getData(checkId);
        } else {
            setOldData();
            setAdapter();
            selectStudentChanged();
        }
    }

    /**
     * Builds a new adapter over the shared child and parent lists on every call, so state kept
     * only in the adapter does not carry over. The select-all, select-none and expand callbacks
     * all follow one rule: if the group is loaded in the current sort order, act at once;
     * otherwise set the group's sorttype and fetch its students.
     */
    private void setAdapter() {
        statusBarHeight = getStatusBarHeight();
        adapter = new AddBestowExpandableAdapter(child, parent, this, explistview, statusBarHeight, flag);

        adapter.setSelectAllListener_addBestom(new AddBestowExpandableAdapter.SelectAllListener_addBestom() {

            @Override
            public void selectAll(int groupPosition) {// 全选
                List<Student> studentList = child.get(groupPosition);
                if (studentList != null && studentList.size() != 0) {// 有数据
                    // A group loaded in the other sort order is fetched again, and type_show 1
                    // makes the fetch apply the group's isSelected to all of its students instead
                    // of expanding the group.
                    if (!sorttype.equals(parent.get(groupPosition).sorttype)) {// 排序方式变化，重新请求
                        parent.get(groupPosition).sorttype = sorttype;
                        String groupid = parent.get(groupPosition).id;
                        if (groupid != null) {
                            if ("1".equals(flag)) {
                                reqStudentByClassList(groupid, groupPosition, 1, false);
                            } else if ("0".equals(flag)) {
                                reqStudentByDormList(groupid, groupPosition, 1, false);
                            }
                        }
                        // Stops here because the fetch applies the selection after loading.
                        return;
                    }
                    setParentAndChildData(true, groupPosition);
                } else {// 还没有获取该组学生数据，先设置排序，再去请求
                    parent.get(groupPosition).sorttype = sorttype;
                    String groupid = parent.get(groupPosition).id;
                    if (groupid != null) {
                        if ("1".equals(flag)) {
                            reqStudentByClassList(groupid, groupPosition, 1, false);
                        } else if ("0".equals(flag)) {
                            reqStudentByDormList(groupid, groupPosition, 1, false);
                        }
                    }
                }
            }

            @Override
            public void notSelectAll(int groupPosition) {// 全不选
                List<Student> studentList = child.get(groupPosition);
                if (studentList != null && studentList.size() != 0) {// 有数据
                    if (!sorttype.equals(parent.get(groupPosition).sorttype)) {// 排序方式变化，重新请求
                        parent.get(groupPosition).sorttype = sorttype;
                        String groupid = parent.get(groupPosition).id;
                        if (groupid != null) {
                            if ("1".equals(flag)) {
                                reqStudentByClassList(groupid, groupPosition, 1, false);
                            } else if ("0".equals(flag)) {
                                reqStudentByDormList(groupid, groupPosition, 1, false);
                            }
                        }
                        return;
                    }
                    setParentAndChildData(false, groupPosition);
                } else {// 还没有获取该组学生数据，先设置排序，再去请求
                    parent.get(groupPosition).sorttype = sorttype;
                    String groupid = parent.get(groupPosition).id;
                    if (groupid != null) {
                        if ("1".equals(flag)) {
                            reqStudentByClassList(groupid, groupPosition, 1, false);
                        } else if ("0".equals(flag)) {
                            reqStudentByDormList(groupid, groupPosition, 1, false);
                        }
                    }
                }
            }
        });
        explistview.setAdapter(adapter);
        // A loaded group in the current order is marked open (status 1) and expanded at once.
        // Otherwise the fetch runs with type_show 0, and explist expands the group after loading.
        explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {
            @Override
            public void expandGroup(int groupPosition) {
                // 获取该项班级的学生列表
                List<Student> studentList = child.get(groupPosition);
                if (studentList != null && studentList.size() != 0) {// 已有数据
                    if (!sorttype.equals(parent.get(groupPosition).sorttype)) {// 排序方式变化，重新请求
                        parent.get(groupPosition).sorttype = sorttype;
                        String groupid = parent.get(groupPosition).id;
                        if (groupid != null) {
                            if ("1".equals(flag)) {
                                reqStudentByClassList(groupid, groupPosition, 0, false);
                            } else if ("0".equals(flag)) {
                                reqStudentByDormList(groupid, groupPosition, 0, false);
                            }
                        }
                        return;
                    } else {// 不用重新获取列表
                        if (explistview != null) {
                            explistview.getExpandAdapter().setGroupClickStatus(groupPosition, 1);
                            explistview.expandGroup(groupPosition);
                        }
                    }
                } else {// 没有请求获取班级数据，先设置排序，再去请求
                    parent.get(groupPosition).sorttype = sorttype;
                    String groupid = parent.get(groupPosition).id;
                    if (groupid != null) {
                        if ("1".equals(flag)) {
                            reqStudentByClassList(groupid, groupPosition, 0, false);
                        } else if ("0".equals(flag)) {
                            reqStudentByDormList(groupid, groupPosition, 0, false);
                        }
                    }
                }
            }

            @Override
            public void closeGroup(int groupPosition) {
            }
        });
    }

    // 根据Id获取紧急申请的详细信息
    @Background
    void getData(String checkId) {
        app.initService(bestowService);
        if (app.getUserConfig() != null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        try {

            ResponseEntity<UrgentStay> result = bestowService.refuseList(Integer.parseInt(checkId));

            UrgentStay urgentStay2 = result.getBody();
            if (urgentStay2 != null) {
                urgentStay = urgentStay2;
                refreshUi();
            } else {
                util.toast("加载数据失败,请重试", -1);
                initProgress(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("加载数据失败,请重试", -1);
            initProgress(false);
        }

    }

    /**
     * setDateAndSelectNum must run first because it rebuilds dates, which setStudent's final
     * setButtonStatus call reads.
     */
    void refreshUi() {
        // 填充时间和已选人数
        setDateAndSelectNum();
        setStudent(); // 填充学生数据
    }

    /**
     * Splits urgentStay.stus into runs of entries with the same class or dorm id and stores each
     * run in classMap under that id. For class ids A, A, B this gives A mapped to two entries and
     * B to one, so the server's list must keep each group's students next to each other. It then
     * records each class's head count for setOldData and builds the adapter.
     */
    private void setStudent() {
        // 填充学生数据
        Stu[] stuArr = urgentStay.stus;
        ArrayList<Stu> list = new ArrayList<Stu>();

        if (FLAG_CLASS.equals(flag)) {
            String classId = "";
            for (int i = 0; i < stuArr.length; i++) {
                // Entries without a class are logged and skipped, so they are never added to any
                // group.
                if (stuArr[i] == null || stuArr[i].clazz == null) {
                    CommonUtil.syso("获取的学生班级数据有问题", this);
                    continue;
                }
                if (i == 0)
                    classId = stuArr[i].clazz;
                if (!classId.equals(stuArr[i].clazz)) {
                    classMap.put(classId, list);
                    list = new ArrayList<Stu>();
                }
                list.add(stuArr[i]);
                classId = stuArr[i].clazz;
                // The last run never meets a different id, so it is stored here.
                if (i == stuArr.length - 1) {// 最后一个是全选的某个班级，存入集合中
                    classMap.put(classId, list);
                }
            }
        } else if (FLAG_DORM.equals(flag)) {
            String dormId = "";
            for (int i = 0; i < stuArr.length; i++) {
                if (stuArr[i] == null || stuArr[i].dorm == null) {
                    CommonUtil.syso("获取的学生宿舍数据有问题", this);
                    continue;
                }
                if (i == 0)
                    dormId = stuArr[i].dorm + "";
                if (!dormId.equals(stuArr[i].dorm + "")) {
                    classMap.put(dormId, list);
                    list = new ArrayList<Stu>();
                }
                list.add(stuArr[i]);
                dormId = stuArr[i].dorm + "";
                if (i == stuArr.length - 1) {// 最后一个是全选的某个宿舍，存入集合中
                    classMap.put(dormId, list);
                }
            }
        }
        Data[] dArr = urgentStay.clazzs;
        if (dArr != null && dArr.length != 0) {
            for (int i = 0; i < dArr.length; i++) {
                // The value of dormStudentCount is used as the class's full head count when
                // setOldData decides whether a class is fully selected.
                studentsNumMap.put(dArr[i].id, dArr[i].dormStudentCount);// 班级名和实际人数
            }
        }
        setOldData();
        setAdapter();
        setButtonStatus();
        initProgress(false);
    }

    /**
     * For each group with stored selections, selectTotal becomes the stored count. A group counts
     * as fully selected when that count equals studentsNumMap in class mode, or the group's used
     * field in dorm mode. For example, 30 stored students against a head count of 30 marks the
     * group selected, while 29 only sets the count. isSelected is never reset to false here.
     */
    private void setOldData() {// 设置已选中班级的个数
        if (FLAG_CLASS.equals(flag)) {
            for (int i = 0; i < parent.size(); i++) {
                String g_id = parent.get(i).id;
                if (g_id != null) {
                    ArrayList<Stu> list = classMap.get(g_id);
                    if (list != null && list.size() != 0) {
                        // 1确定当前班级的id，2根据id，去集合中取，设置当前班级所选的人数和是否被全选
                        parent.get(i).selectTotal = list.size();
                        Integer studentNum = studentsNumMap.get(g_id);
                        if (studentNum != null && list.size() == studentNum) {
                            parent.get(i).isSelected = true;
                        }
                    }
                } else {
                    CommonUtil.syso("班级id是空的", this);
                }
            }
        } else if (FLAG_DORM.equals(flag)) {
            for (int i = 0; i < parent.size(); i++) {
                String g_id = parent.get(i).id;
                if (g_id != null) {
                    ArrayList<Stu> list = classMap.get(g_id);
                    if (list != null && list.size() != 0) {
                        // 1确定当前宿舍的id，2根据id，去集合中取，设置当前宿舍所选的人数和是否被全选
                        parent.get(i).selectTotal = list.size();
                        if (list.size() == parent.get(i).used) {
                            parent.get(i).isSelected = true;
                        }
                    }
                } else {
                    CommonUtil.syso("宿舍id是空的", this);
                }
            }
        }
    }

    // 判断按钮是否能够点击
    private void setButtonStatus() {
        String num = tv_select_num.getText().toString();
        if (!"已选0人".equals(num) && dates != null && dates.size() != 0) {
            save.setTextColor(getResources().getColor(R.color.titletypeface));
            save.setClickable(true);
        } else {
            save.setTextColor(Color.parseColor("#a3a3a3"));
            save.setClickable(false);
        }
    }

    // 填充时间和已选人数
    private void setDateAndSelectNum() {
        if (urgentStay.dates != null && urgentStay.dates.length != 0) {
            tv_select_time.setText("已选" + urgentStay.dates.length + "天");
        } else {
            tv_select_time.setText("已选0天");
        }
        if (urgentStay.stus != null && urgentStay.stus.length != 0) {
            tv_select_num.setText("已选" + urgentStay.stus.length + "人");
        } else {
            tv_select_num.setText("已选0人");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dates = new ArrayList<Date>();
        if (urgentStay.dates != null && urgentStay.dates.length != 0) {
            for (int i = 0; i < urgentStay.dates.length; i++) {
                Date d2;
                try {
                    d2 = sdf.parse(urgentStay.dates[i]);
                    dates.add(d2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Bean
    StudentService studentService;

    /**
     * Clears both lists and reads the last grouping mode. When a group list is cached for that
     * mode it is shown at once; otherwise the overlay appears. The class and dorm lists are then
     * fetched. Dorms win when both exist, and the chosen mode and list are cached before parent is
     * rebuilt again. The overlay is hidden whether or not the request failed.
     */
    @Background
    void reqList() {// 请求列表
        team = null;
        if (child != null && child.size() != 0) {
            child.clear();
        }
        if (parent != null && parent.size() != 0) {
            parent.clear();
        }
        flag = ACache.get(this).getAsString(KEY_TYPE);
        if (flag == null) {
            flag = "-1";
        }
        // The list key needs a known mode; with "-1" nothing is read and datas keeps whatever it
        // held before.
        if (!"-1".equals(flag)) {
            KEY_LIST = getClass().getName() + myPrefs.userid().get() + flag + "_List";
            datas = (Data[]) ACache.get(this).getAsObject(KEY_LIST);
        }
        if (datas == null || datas.length == 0) {
            initTmProgress(true);
        } else {// 先用缓存的班级或宿舍显示
            parent.clear();
            for (int i = 0; i < datas.length; i++) {
                parent.add(datas[i]);
            }
            sendChildRequest();
        }
        app.initService(studentService);
        if (app.getUserConfig() != null) {
            studentService.setHeader("user", app.getUserConfig().user);
            studentService.setHeader("session", myPrefs.session().get());
        }
        try {
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("keyword", "");
            ResponseEntity<Team> teams = studentService.queryClazzAndDorm(param);
            this.team = teams.getBody();
            setVisittv_show_type_address();
            // With no classes or dorms nothing is cached, and datas keeps the cached list, which
            // is then shown again.
            if (team == null || (team.classes == null && team.dorms == null)) {
            } else {
                if (team.dorms != null && team.dorms.length != 0) {
                    datas = team.dorms;
                    flag = FLAG_DORM;
                    ACache.get(this).put(KEY_TYPE, FLAG_DORM);
                } else if (team.classes != null && team.classes.length != 0) {
                    datas = team.classes;
                    flag = FLAG_CLASS;
                    ACache.get(this).put(KEY_TYPE, FLAG_CLASS);
                }
                KEY_LIST = getClass().getName() + myPrefs.userid().get() + flag + "_List";
                ACache.get(this).put(KEY_LIST, datas);
            }
            if (datas == null || datas.length == 0) {
            } else {
                parent.clear();
                for (int i = 0; i < datas.length; i++) {
                    parent.add(datas[i]);
                }
                sendChildRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            initTmProgress(false);
        }
    }

    /** 班级和宿舍都有时显示班级宿舍切换按钮，只有班级时显示排序按钮 */
    void setVisittv_show_type_address() {
        if (team != null && team.classes != null && team.dorms != null && team.classes.length != 0
                && team.dorms.length != 0) {
            tv_show_type_address.setVisibility(View.VISIBLE);
        } else {
            tv_show_type_address.setVisibility(View.GONE);
            if (team != null && team.classes != null && team.classes.length != 0) {
                tv_show_type.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces both the list and the overlay with the empty-state view.
     */
    void showNetBreakView() {
        explistview.setVisibility(View.GONE);
        rl_progress_tm.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * One empty list per group keeps the indices of child and parent aligned and marks every group
     * as not loaded. initView then builds a new adapter over them.
     */
    void sendChildRequest() {// 重新设置子项
        child.clear();
        for (int i = 0; i < parent.size(); i++) {
            child.add(new ArrayList<Student>());
        }
        initView();
    }

    /** The adapter reads child on the UI thread, so a loaded group's students are put there too. */
    private void setChild(final int groupPosition, final List<Student> students) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                child.set(groupPosition, students);
            }
        });
    }

    /**
     * The cache key holds user, mode, sort order and class id. A cached list is shown and applied
     * at once, then the network is always asked. A non-null answer replaces both the cache and the
     * list, while a null body keeps the cached list. type_show 0 expands the group through
     * explist, 1 applies the group's isSelected to all of its students, and ibscheckall is passed
     * through to explist.
     */
    @Background
    void reqStudentByClassList(String groupId, int groupPosition, int type_show, boolean ibscheckall) {
        String classKey = getClass().getName() + myPrefs.userid().get() + flag + "__" + sorttype + "_List_classId="
                + groupId;
        Student[] students = (Student[]) ACache.get(this).getAsObject(classKey);
        List<Student> studentList = new ArrayList<Student>();
        if (students != null) {
            for (int i = 0; i < students.length; i++) {
                studentList.add(students[i]);
            }
        }
        if (studentList.size() != 0) {// 取内存或缓存中的数据显示，然后再重新请求，若返回的数据不同，可重新刷新
            setChild(groupPosition, studentList);
            if (type_show == 0) {
                explist(groupPosition, groupId, ibscheckall);
                // After the cached list is shown and expanded, the network refresh only applies
                // the selection instead of expanding again.
                type_show = 1;
            } else {
                setParentAndChildData(parent.get(groupPosition).isSelected, groupPosition);
            }
        } else {
            // Nothing cached, so the overlay stays up until the request finishes.
            initTmProgress(true);
        }
        try {
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", myPrefs.session().get());
            }
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("clazz", groupId);
            param.add("hasdorm", "1");
            param.add("sorttype", sorttype);
            ResponseEntity<Student[]> result = studentService.queryAllStudent(param);
            Student[] results = result.getBody();

            if (results != null) {
                ACache.get(this).put(classKey, results);
                studentList = new ArrayList<Student>();
                for (int i = 0; i < results.length; i++) {
                    studentList.add(results[i]);
                }
            }
            setChild(groupPosition, studentList);
            if (type_show == 0) {
                explist(groupPosition, groupId, ibscheckall);
            } else {
                setParentAndChildData(parent.get(groupPosition).isSelected, groupPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initTmProgress(false);
        }
    }

    /**
     * Marks as selected every loaded student whose id matches a Stu stored in classMap for this
     * group, so selections survive a reload. With ibscheckall it only pushes child to the adapter;
     * otherwise it marks the group open and expands it. Then it starts loading the next queued
     * group of a re-sort, or ends the re-sort when the queue is empty.
     */
    void explist(int groupPosition, String id, boolean ibscheckall) {
        List<Student> studentList = child.get(groupPosition);
        ArrayList<Stu> stulist = classMap.get(id);
        if (stulist != null && stulist.size() != 0 && studentList.size() != 0) {// 不等于空，表示已经选中班级或宿舍
            for (int j = 0; j < stulist.size(); j++) {// 根据id标记选中的对象
                Stu stu = stulist.get(j);
                for (int i = 0; i < studentList.size(); i++) {
                    if (stu != null && studentList.get(i) != null && stu.id == studentList.get(i).id) {
                        studentList.get(i).isSelected = true;
                    }
                }
            }
            child.set(groupPosition, studentList);
        }
        if (explistview != null) {
            if (ibscheckall) {
                adapter.setChildData(child);
            } else {
                explistview.getExpandAdapter().setGroupClickStatus(groupPosition, 1);
                explistview.expandGroup(groupPosition);
            }
            if (indexs.size() != 0) {
                Integer ss = indexs.get(0);
                indexs.remove(0);
                getSortStudent(ss);
            } else {
                isSortRefresh = false;
            }
        }
    }

    /**
     * Refetches only when the group's stored order differs from the current one. The group's
     * sorttype is set first, so a second call for the same group does nothing.
     */
    private void getSortStudent(int groupPosition) {
        if (!sorttype.equals(parent.get(groupPosition).sorttype)) {
            parent.get(groupPosition).sorttype = sorttype;
            String groupid = parent.get(groupPosition).id;
            if (groupid != null) {
                if ("1".equals(flag)) {
                    reqStudentByClassList(groupid, groupPosition, 0, isSortRefresh);
                } else if ("0".equals(flag)) {
                    reqStudentByDormList(groupid, groupPosition, 0, isSortRefresh);
                }
            }
        }
    }

    /**
     * Reads the group position from the "groupPosition" extra, with -1 as the default, and starts
     * a re-sort of that group.
     */
    void runGetSortStudent(Intent intent) {
        Log.i("TAG", "runGetSortStudent===");
        int groupPosition = intent.getIntExtra("groupPosition", -1);
        isSortRefresh = true;
        getSortStudent(groupPosition);
    }

    /**
     * Sets the group's flag, its count (the group size or 0) and every student's flag, then pushes
     * the data to the adapter and recomputes the total. For a group of 12 students, selecting all
     * sets selectTotal to 12.
     */
    void setParentAndChildData(boolean isChecked, int groupPosition) {// 全选学生
        parent.get(groupPosition).isSelected = isChecked;
        int studentNum = child.get(groupPosition).size();
        if (isChecked) {
            parent.get(groupPosition).selectTotal = studentNum;
        } else {
            parent.get(groupPosition).selectTotal = 0;
        }
        for (int i = 0; i < studentNum; i++) {
            child.get(groupPosition).get(i).isSelected = isChecked;
        }
        if (adapter != null) {
            adapter.setChildData(child);
        }
        selectStudentChanged();
    }

    /**
     * Works like reqStudentByClassList, but the cache key uses the group's position instead of its
     * id, and the request sends dormid without hasdorm.
     */
    @Background
    void reqStudentByDormList(String groupId, int groupPosition, int type_show, boolean ibscheckall) {
        String dormKey = getClass().getName() + myPrefs.userid().get() + flag + "_" + groupPosition + "_" + sorttype
                + "_List";
        Student[] students = (Student[]) ACache.get(this).getAsObject(dormKey);
        List<Student> studentList = new ArrayList<Student>();
        if (students != null) {
            for (int i = 0; i < students.length; i++) {
                studentList.add(students[i]);
            }
        }
        if (studentList.size() != 0) {// 取内存或缓存中的数据显示，然后再重新请求，若返回的数据不同，可重新刷新
            setChild(groupPosition, studentList);
            if (type_show == 0) {
                explist(groupPosition, groupId, ibscheckall);
                type_show = 1;
            } else {
                setParentAndChildData(parent.get(groupPosition).isSelected, groupPosition);
            }
        } else {// 取不到缓存数据，显示加载中
            initTmProgress(true);
        }
        try {
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", myPrefs.session().get());
            }
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("dormid", groupId);
            param.add("sorttype", sorttype);
            ResponseEntity<Student[]> result = studentService.queryStudentByDorm(param);
            Student[] results = result.getBody();

            if (results != null) {
                ACache.get(this).put(dormKey, results);
            }

            // A null body leaves the cached list in place, so the group does not empty out on a
            // failed refresh.
            if (results != null) {
                studentList = new ArrayList<Student>();
                for (int i = 0; i < results.length; i++) {
                    studentList.add(results[i]);
                }
            }
            setChild(groupPosition, studentList);
            if (type_show == 0) {
                explist(groupPosition, groupId, ibscheckall);
            } else {
                setParentAndChildData(parent.get(groupPosition).isSelected, groupPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initTmProgress(false);
        }
    }

    /**
     * Keeps at most one group open. For example, with group 2 open, a click on group 5 collapses
     * 2, expands 5, scrolls to it and stores 5. Returning true stops the list's own expand and
     * collapse handling from also running.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            if (expandFlag == -1) {// 展开被点击的group
                explistview.expandGroup(groupPosition);
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            return true;
        }
    }

}
