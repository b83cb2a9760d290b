/*
 * Shows a paged list of attendance statistics for one day, per dormitory or per class, filtered by
 * attendance rule and by a building/dorm or grade/class choice. Filter controls (mode tabs, rule
 * popup, two-column popups, calendar) set fields such as type, ruleId, ruleDayId, listId, dormId,
 * listData and listlastId, and most of them then call listHelper.refresh(). PullListHelper calls
 * back into readListData, which sets the page and calls loadList; loadList builds the request
 * through addListParmar and calls getDClassRuleDayList. The dormitory popup is backed by the "B"
 * lists and the class popup by the plain lists. Background threads fill these lists and post the
 * changes back with runOnUiThread.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AtendancesBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.ListCallInfoBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.StudentClassService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.AtendancesPopupWindow;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;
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
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 考勤统计
 *宿舍统计
 */
@EActivity(R.layout.atendancestatistic_dormitory_activity)
public class AtendancestatisticActivity extends BaseActivity implements PullList<ListCallInfoBean>, AdapterView.OnItemClickListener {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String mPageName = "AtendancestatisticActivity";
    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    /**
     * re_loading is the loading overlay; re_yesterday, re_lastday and re_today are the
     * previous-day, next-day and calendar controls wired in initClick.
     */
    @ViewById
    RelativeLayout re_loading, re_yesterday, re_lastday, re_today;

    @ViewById
    PullToRefreshListView listView;

    @ViewById
    TextView tv_today, tv_yesterday, tv_nextday, tv_title_name, tv_seetodormitory, tv_seetoclass, tv_building
            , tv_nametype, tv_festivals, tv_nodata_msg, tv_sleep_msg, tv_subject;
    /**
     * Drives pull-to-refresh paging; created in afterView and calls back through the PullList
     * methods below, so it must exist before any refresh.
     */
    private PullListHelper<ListCallInfoBean> listHelper;
    @ViewById
    RelativeLayout ll_type, re_title_top, re_dormitory, re_rule, rl_nodata, rl_sleep;
    @ViewById
    LinearLayout ll_topChoose;
    @ViewById
    ImageView iv_today, iv_festivals, iv_loading, iv_subject;
    @Bean
    MyApplication myApp;
    @Bean
    StudentClassService studentClassService;

    @Bean
    SyllabusService service;
    @Bean
    AskForLeaveService ask_service;

    /**
     * Rebuilt by addListParmar on every load, so it holds the parameters of the last request;
     * onItemClick reads statisticsDate back from it.
     */
    private LinkedMultiValueMap params;

    /**
     * Today as zero-padded yyyy-MM-dd; used as statisticsDate while listData is null.
     * initInterCalendar may replace it with the term end date, without zero padding.
     */
    private String dateString;
    /**
     * Class-mode data: getStudentGradeList holds fetched grades and getStudentGradeList1 is the
     * popup's grade column with a "全部" row at index 0; the two class lists hold the chosen grade's
     * classes in the same way.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    /**
     * Built once in initCalendar; its range and start day are set by initInterCalendar.
     */
    private CalendarPopupWindow calendarPopupWindow;
    /**
     * Dormitory mode only: true until a building is clicked after the last confirmed choice, so
     * only that first click saves lastGradleSelect and lastClassleSelect for later restoring.
     */
    private boolean isFristClickClass = true;



    private Calendar calendar1;
    /**
     * Date picked in the calendar, built as year-month-day without zero padding; null means
     * dateString is used instead.
     */
    private String listData = null;
    /**
     * Grade or class id sent as instId in class mode; null means no such filter.
     */
    private String listId = null;
    /**
     * Page number sent as "page". Filter changes set it to null, readListData sets it to "1" on
     * refresh and adds one on each further page.
     */
    private String listlastId = null;
    /**
     * Index of the last building clicked in the dormitory popup; used when the dorm column's row 0
     * is chosen.
     */
    private int pw;
    /**
     * Index of the last grade clicked in the class popup; used when the class column's row 0 is
     * chosen.
     */
    private int pb;
    private GetStudentGradeData.DataBean dataBean;
    /**
     * projectPopupWindow serves class mode and projectPopupWindowB dormitory mode; both are
     * created lazily in re_dormitory and keep references to their list objects.
     */
    private ProjectPopupWindow projectPopupWindow, projectPopupWindowB;
    /**
     * Sent as the "type" parameter and part of the cache key; onItemClick uses it to choose class
     * or dorm fields.
     */
    int type = 1;  //类型 1:宿舍  0：班级
    /**
     * Dormitory-mode data: getStudentGradeListB holds fetched buildings, getStudentGradeList1B is
     * the popup's building column with "全部" at index 0, and the class lists hold the chosen
     * building's dorms.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeListB = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1B = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassListB = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1B = new ArrayList<>();
    /**
     * Building or dorm id sent as dormId in dormitory mode; null means no such filter.
     */
    private String dormId;
    private SimpleDateFormat formatter;
    public static boolean audit;

    private AtendancesPopupWindow atendancesPopupWindow;
    /**
     * Rule tree loaded once in afterView; when it is null or empty, re_rule does nothing.
     */
    List<AtendancesBean.DataBean> listRuleData = null;
    /**
     * ruleId selects a whole parent rule and ruleDayId a single rule day; each rule-popup click
     * sets one of them or neither, the other being null.
     */
    String ruleId, ruleDayId;
    /**
     * Index of the last parent row clicked in the rule popup; the child listener reads it when
     * child row 0 is chosen.
     */
    private int lastPTop;
    /**
     * True after a dorm row is confirmed, false after a building click; reopening the dormitory
     * popup while false restores the last confirmed selection.
     */
    private boolean   isClickGrade=false;
    /**
     * gradleSelect is the highlighted first-column index; lastGradleSelect and lastClassleSelect
     * are the indices saved for restoring; ClassSelect is the last confirmed second-column index.
     */
    private int gradleSelect=0;
    private int lastGradleSelect=0;
    private int lastClassleSelect   =0;
    private int ClassSelect   =0;
    /**
     * Counts pages inside loadList; the request itself carries listlastId as its page.
     */
    private int   pageNum = 1;
    @AfterViews
    void afterView() {
        // Headers go on ask_service before any request below is made.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        setWindowAlpha(3);

        myApp.initService(ask_service);
        Date date = new Date();
        // Zero-padded pattern, so dateString has two-digit month and day.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);
        String strTime = formatter.format(date);
        tv_today.setText(strTime);   //设置当前日期

        // Starts the loading animation and wires the arrow and calendar controls.
        initClick();
        // Dormitory mode is the default, matching type = 1.
        tv_seetodormitory.setSelected(true);      //默认是宿舍
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.white));
        tv_seetoclass.setSelected(false);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.greenstatistics));
        tv_building.setText("楼栋/宿舍");
        tv_nametype.setText("宿舍");
        // Must be created before PDissmiss or any popup handler calls listHelper.refresh().
        listHelper = new PullListHelper<ListCallInfoBean>(listView, this);
        // The rule request runs on the current thread, before the first refresh.
        getRuleData();
        // initInterCalendar runs inside this and may replace dateString with the term end date, so
        // it comes before the first refresh that reads it.
        initCalendar();
        listHelper.refresh();
        //listview滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Switches to dormitory mode, empties its popup lists and reloads with filters cleared.
     */
    @Click
    void tv_seetodormitory() {
        // Clearing getStudentGradeListB makes the next re_dormitory call fetch buildings again;
        // the 1B lists are cleared in place so the popup that holds them shows no rows.
        getStudentGradeListB.clear();
        getStudentGradeList1B.clear();
        getStudentClassList1B.clear();
        getStudentClassListB.clear();

        tv_building.setText("楼栋/宿舍");
        type = 1;
        tv_seetodormitory.setSelected(true);
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.white));
        tv_seetoclass.setSelected(false);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.greenstatistics));
        // Closes any popup, drops dormId and listId and reloads; date and rule filters are kept.
        PDissmiss();
        tv_nametype.setText("宿舍");
    }

    /**
     * Mirror of tv_seetodormitory for class mode, clearing the class-mode lists instead.
     */
    @Click
    void tv_seetoclass() {
        getStudentGradeList.clear();
        getStudentGradeList1.clear();
        getStudentClassList1.clear();
        getStudentClassList.clear();

        tv_building.setText("年级/班级");
        type = 0;
        tv_seetoclass.setSelected(true);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.white));
        tv_seetodormitory.setSelected(false);
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.greenstatistics));
        PDissmiss();
        tv_nametype.setText("班级");
    }

    /**
     * Closes both popups so the hidden mode's popup does not stay open, then shows the loader and
     * reloads with the building/grade filters removed.
     */
    void PDissmiss() {
        if (projectPopupWindow != null && projectPopupWindow.isShowing()) {     //状态切换的时候 如果楼栋显示的 则消失
            projectPopupWindow.dismiss();
        }
        if (projectPopupWindowB != null && projectPopupWindowB.isShowing()) {     //状态切换的时候 如果年级显示的 则消失
            projectPopupWindowB.dismiss();
        }

        re_loading.setVisibility(View.VISIBLE);
        tv_building.setTextColor(getResources().getColor(R.color.color_1a1a1a));
        dormId = null;
        listId = null;
        listHelper.refresh();
    }

    /**
     * Any exception, including a failed request, leaves listRuleData as it was, null at start, and
     * re_rule then does nothing.
     */
    void getRuleData() {
        try {
            listRuleData = ask_service.getRuleDayList().getBody().getData();
        } catch (Exception e) {

        }
    }

    /**
     * Values outside 0 to 1 leave the window unchanged.
     */
    private void setWindowAlpha(float alpha) {
        if (alpha < 0 || alpha > 1) {
            return;
        }
        //设置页面全局透明度
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * Toggles the rule popup, creating it on first use with a listener for parent rows and one for
     * child rows.
     */
    @Click
    void re_rule() {
        if (listRuleData == null || listRuleData.size() == 0) return;
        if (atendancesPopupWindow == null) {
            atendancesPopupWindow = new AtendancesPopupWindow(this, listRuleData, new AtendancesPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Saved so a later child click with position 0 can find this parent's id and
                    // name.
                    lastPTop = position;
                    // Row 0 removes the rule filter and reloads; other parent rows only clear
                    // child highlights and do not reload.
                    if (position == 0) {  //点击的是父类
                        ruleId = null;
                        ruleDayId = null;
                        tv_festivals.setText("考勤规则");
                        listHelper.refresh();
                    }
                    // Clears the highlight of every child under every parent.
                    for (int i = 0; i < listRuleData.size(); i++) {
                        if (listRuleData.get(i).getChildren() == null || listRuleData.get(i).getChildren().size() == 0) {
                            //父类
                        } else {
                            for (int j = 0; j < listRuleData.get(i).getChildren().size(); j++) {
                                listRuleData.get(i).getChildren().get(j).setSelect(false);
                            }
                        }
                    }
                    atendancesPopupWindow.adapterNotify();
                }
            }, new AtendancesPopupWindow.OnItemClickListenerClass() {
                @Override
                public void onClick(int position, String str, int ruledayId) {

                    //子类
                    if (position != 0) {
                        ruleDayId = String.valueOf(ruledayId);
                        tv_festivals.setText(str);
                        ruleId = null;
                    } else {
                        ruleId = String.valueOf(listRuleData.get(lastPTop).getId());
                        ruleDayId = null;
                        tv_festivals.setText(listRuleData.get(lastPTop).getName());
                    }
                    for (int i = 0; i < listRuleData.size(); i++) {
                        if (listRuleData.get(i).getChildren() == null || listRuleData.get(i).getChildren().size() == 0) {
                            //父类
                        } else {
                            for (int j = 0; j < listRuleData.get(i).getChildren().size(); j++) {
                                // Highlights only the child whose id equals ruledayId and clears
                                // all the others.
                                if (ruledayId == listRuleData.get(i).getChildren().get(j).getId()) {
                                    listRuleData.get(i).getChildren().get(j).setSelect(true);
                                } else {
                                    listRuleData.get(i).getChildren().get(j).setSelect(false);
                                }
                            }
                        }
                    }

                    atendancesPopupWindow.adapterNotify();
                    // Reload with the new rule filter.
                    listHelper.refresh();
                }
            });
            atendancesPopupWindow.showViewBottom(ll_topChoose, 0);
        } else {
            if (atendancesPopupWindow.isShowing()) {
                atendancesPopupWindow.dismiss();
            } else {
                atendancesPopupWindow.showViewBottom(ll_topChoose, 0);
            }
        }
        // While shown, the label turns green with the selected arrow icon; the dismiss listener
        // below restores them.
        if (atendancesPopupWindow.isShowing()) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_festivals.setCompoundDrawables(null, null, drawable, null);
            tv_festivals.setTextColor(getResources().getColor(R.color.text_green));
        }
        // Set again on each click; the newest listener replaces the previous one.
        atendancesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {                 //规则popupwindow消失的时候更换顶部下拉图标
                Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_festivals.setCompoundDrawables(null, null, drawable, null);
                tv_festivals.setTextColor(getResources().getColor(R.color.calendar));
            }
        });
    }

    /**
     * Builds the calendar popup; picking a day sets listData, resets paging and reloads.
     */
    private void initCalendar() {
        calendarPopupWindow = new CalendarPopupWindow(this, new CalendarPopupWindow.OnCalendarClickListener() {

            @Override
            public void onClick(Calendar last, int lastNum, int nextNum) {
                // A count of 0 greys out the matching arrow label, showing there is no earlier or
                // later day in range.
                if (lastNum == 0) {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.calendar));
                }
                if (nextNum == 0) {
                    tv_nextday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources().getColor(R.color.calendar));
                }
                // Page goes back to null so readListData starts at page "1".
                listlastId = null;
                calendar1 = last;
                tv_today.setText(last.getYear() + "年" + last.getMonth() + "月" + last.getDay() + "日");
                // No zero padding: month 3 and day 5 give "...-3-5". String.format with no
                // arguments returns the digits unchanged. onItemClick pads the parts again.
                listData = calendar1.getYear() + "-" + String.format(calendar1.getMonth() + "") + "-" + String.format(calendar1.getDay() + "");
                calendarPopupWindow.dismiss();
                listHelper.refresh();
                // -360 degrees looks the same as 0, undoing the 180 set when the calendar is
                // shown.
                iv_today.setRotation(-360);
            }
        });

        // Neither focusable nor closed by outside touches, so it stays open until re_today is
        // clicked again or a day is picked.
        calendarPopupWindow.setFocusable(false);//控制日历不消失
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Needs calendarPopupWindow, so it follows construction.
        initInterCalendar();
        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {   //点击日历消失的时候改变图标显示
                iv_today.setRotation(-360);
            }
        });

    }

    /**
     * Puts a selected "全部" row in the building column before the fetched buildings are added, so
     * it sits at index 0.
     */
    private void initStartDataB() {
        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1B.add(dataBean);
    }

    /**
     * Same as initStartDataB for the class-mode grade column.
     */
    private void initStartData() {
        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1.add(dataBean);
    }

    /**
     * Fetches buildings with listByParent(0) on a new thread; returns at once without a network.
     */
    private void getGradeDate() {
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseEntity<String> responseEntity = ask_service.listByParent(0);
                try {
                    // The body must be a JSON object with a "data" array; a JSONException is
                    // printed and the lists stay as they were.
                    JSONArray jsonArray = new JSONObject(responseEntity.getBody()).getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());

                    // List changes are posted to the UI thread because the popup adapters read
                    // these lists.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStudentGradeListB = fetched;
                            initStartDataB();
                            getStudentGradeList1B.addAll(getStudentGradeListB);
                            projectPopupWindowB.adapterNotify();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }).start();

    }

    /**
     * Shared by both modes: type 1 uses projectPopupWindowB with building and dorm columns, type 0
     * uses projectPopupWindow with grade and class columns. Each branch fetches the first column
     * when empty, creates the popup on first use and otherwise toggles it.
     */
    @Click
    void re_dormitory() {      //点击楼栋/年级

        if (type == 1) {
            if (getStudentGradeListB == null || getStudentGradeListB.size() == 0) {
                getGradeDate();
            }
            if (projectPopupWindowB == null) {
                projectPopupWindowB = new ProjectPopupWindow(this, getStudentGradeList1B, getStudentClassList1B, new ProjectPopupWindow.OnItemClickListener() {    //点击第一项年级
                    @Override
                    public void onClick(final int position) {

                        // Single selection: only the clicked row gets 1.
                        for (int i = 0; i < getStudentGradeList1B.size(); i++) {
                            if (i == position) {
                                getStudentGradeList1B.get(i).setIsSelect(1);
                            } else {
                                getStudentGradeList1B.get(i).setIsSelect(0);
                            }
                        }

                        // "全部" removes the dorm filter, empties the dorm column, closes the popup,
                        // reloads and clears the restore state.
                        if (getStudentGradeList1B.get(position).getName().equals("全部")) {
                            tv_building.setText("楼栋/宿舍");
                            dormId = null;
                            listlastId = null;
                            if (listHelper != null) listHelper.refresh();
                            getStudentClassList1B.clear();
                            projectPopupWindowB.dismiss();
                            isFristClickClass = true;
                            lastGradleSelect = 0;
                        } else {
                            // A building loads its dorms with none highlighted (-1) and sets
                            // dormId to the building id, but the list reloads only after a
                            // dorm-column row is chosen.
                            getClassDate(getStudentGradeList1B.get(position).getId(), false,-1);
                            // On the first building click after a confirmed choice, gradleSelect
                            // and ClassSelect still hold that choice, so they are saved here
                            // before gradleSelect changes below.
                            if (isFristClickClass) {
                                lastGradleSelect = gradleSelect;
                                isFristClickClass = false;
                                lastClassleSelect = ClassSelect;
                            }
                            dormId = getStudentGradeList1B.get(position).getId() + "";
                            pw = position;
                        }
                        gradleSelect = position;
                        projectPopupWindowB.adapterNotify();
                        isClickGrade = false;
                    }
                }, new ProjectPopupWindow.OnItemClickListenerClass() {         //点击第二项班级
                    @Override
                    public void onClick(int position) {
                        // Confirming a row ends the pending building change, so the next building
                        // click saves the restore indices again.
                        isFristClickClass = true;
                        //选择的item项的id
                        for (int i = 0; i < getStudentClassList1B.size(); i++) {
                            if (i == position) {
                                getStudentClassList1B.get(i).setIsSelect(1);
                            } else {
                                getStudentClassList1B.get(i).setIsSelect(0);
                            }
                        }
                        // Row 0 filters by the whole building at pw; the label uses gradleSelect,
                        // which the building click also set to that index.
                        if (position == 0) {    //年级
                            dormId = getStudentGradeList1B.get(pw).getId() + "";
                            tv_building.setText(getStudentGradeList1B.get(gradleSelect).getName());
                        } else {
                            tv_building.setText(getStudentClassList1B.get(position).getName());
                            dormId = getStudentClassList1B.get(position).getId() + "";
                        }
                        ClassSelect = position;
                        listlastId = null;
                        projectPopupWindowB.adapterClassNotify();
                        isClickGrade = true;
                        listId = null;
                        projectPopupWindowB.dismiss();
                        if (listHelper != null) listHelper.refresh();
                    }
                });
                // Only the toggle in this method closes the popup, since outside touches are
                // ignored.
                projectPopupWindowB.setFocusable(false);//控制消失
                projectPopupWindowB.setOutsideTouchable(false);
                projectPopupWindowB.showViewBottom(ll_topChoose, 0);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_building.setCompoundDrawables(null, null, drawable, null);
                tv_building.setTextColor(getResources().getColor(R.color.text_green));


            } else {                                  //点击显示普通年级
                // Reopening with an unconfirmed building click pending restores the last confirmed
                // highlights.
                if (projectPopupWindowB.isShowing()) {
                    projectPopupWindowB.dismiss();
                } else {
                    projectPopupWindowB.showViewBottom(ll_topChoose, 0);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_building.setCompoundDrawables(null, null, drawable, null);
                    tv_building.setTextColor(getResources().getColor(R.color.text_green));
                // gradleSelect 0 is the "全部" row, so there is nothing to restore.
                if (gradleSelect == 0) {
                    return;
                } else {
                    //如果点击之前点击的是同一个 都不需要重新刷新
                    if(!isClickGrade){
                        // Example: building 2 and dorm 3 confirmed, then building 4 clicked and
                        // the popup closed. Reopening highlights building 2 again and refetches
                        // its dorms with row 3 marked.
                        if (lastGradleSelect != 0) {  //上一次点击的不是年级        先判断 年级  然后判断 班级
                            for (int i = 0; i < getStudentGradeList1B.size(); i++) {
                                if (i == lastGradleSelect) {
                                    getStudentGradeList1B.get(i).setIsSelect(1);
                                } else {
                                    getStudentGradeList1B.get(i).setIsSelect(0);
                                }
                            }
                            getClassDate(getStudentGradeList1B.get(lastGradleSelect).getId(), false,lastClassleSelect);
                        }else {
                            // The last confirmed building was "全部": highlight row 0 and empty the
                            // dorm column.
                            for (int i = 0; i < getStudentGradeList1B.size(); i++) {
                                if (i == lastGradleSelect) {
                                    getStudentGradeList1B.get(i).setIsSelect(1);
                                } else {
                                    getStudentGradeList1B.get(i).setIsSelect(0);
                                }
                            }
                            getStudentClassList1B.clear();
                        }
                    }
                }
                    projectPopupWindowB.adapterNotify();
                    projectPopupWindowB.adapterClassNotify();
                }
            }
            // Set again on each call; restores the grey label and plain arrow when the popup
            // closes.
            projectPopupWindowB.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {      //班级popupwindow消失的时候更换顶部下拉图标
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_building.setCompoundDrawables(null, null, drawable, null);
                    tv_building.setTextColor(getResources().getColor(R.color.calendar));
                }
            });
        } else {

            // Fetches grades through the class-mode variant; the int overload is chosen by the
            // argument.
            if (getStudentGradeList == null || getStudentGradeList.size() == 0) {
                getGradeDate(0);
            }

            if (projectPopupWindow == null) {
                projectPopupWindow = new ProjectPopupWindow(this, getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {    //点击第一项年级
                    @Override
                    public void onClick(final int position) {

                        for (int i = 0; i < getStudentGradeList1.size(); i++) {
                            if (i == position) {
                                getStudentGradeList1.get(i).setIsSelect(1);
                            } else {
                                getStudentGradeList1.get(i).setIsSelect(0);
                            }
                        }

                        // "全部" removes the instId filter, empties the class column, closes the
                        // popup and reloads.
                        if (getStudentGradeList1.get(position).getName().equals("全部")) {
                            tv_building.setText("年级/班级");
                            listId = null;
                            listlastId = null;
                            if (listHelper != null) listHelper.refresh();
                            getStudentClassList1.clear();
                            projectPopupWindow.dismiss();
                        } else {
                            // A grade sets instId and loads its classes, but the list reloads only
                            // after a class-column row is chosen.
                            listId = getStudentGradeList1.get(position).getId() + "";
                            getClassDate(getStudentGradeList1.get(position).getId(), false);
                            pb = position;
                        }
                        gradleSelect = position;
                        projectPopupWindow.adapterNotify();

                    }
                }, new ProjectPopupWindow.OnItemClickListenerClass() {          //点击第二项班级

                    @Override
                    public void onClick(int position) {

                        for (int i = 0; i < getStudentClassList1.size(); i++) {
                            if (i == position) {
                                getStudentClassList1.get(i).setIsSelect(1);
                            } else {
                                getStudentClassList1.get(i).setIsSelect(0);
                            }
                        }

                        // Row 0 filters by the whole grade at pb; the label falls back to the
                        // default text when gradleSelect is 0.
                        if (position == 0) {
                            if (gradleSelect == 0) {
                                tv_building.setText("年级/班级");
                            } else {
                                tv_building.setText(getStudentGradeList1.get(gradleSelect).getName());
                            }

                            listId = getStudentGradeList1.get(pb).getId() + "";
                        } else {
                            listId = getStudentClassList1.get(position).getId() + "";
                            tv_building.setText(getStudentClassList1.get(position).getName());
                        }
                        // Class mode sends only instId, so any dormId is dropped.
                        dormId = null;
                        listlastId = null;
                        projectPopupWindow.adapterClassNotify();
                        projectPopupWindow.dismiss();
                        if (listHelper != null) listHelper.refresh();
                    }
                });
                projectPopupWindow.setFocusable(false);//控制消失
                projectPopupWindow.setOutsideTouchable(false);
                projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);

                projectPopupWindow.showViewBottom(ll_topChoose, 0);
                // Redraws the class column, which may be empty until a grade is picked.
                projectPopupWindow.adapterClassNotify();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_building.setCompoundDrawables(null, null, drawable, null);
                tv_building.setTextColor(getResources().getColor(R.color.text_green));

            } else {                                  //点击显示普通年级
                if (projectPopupWindow.isShowing()) {
                    projectPopupWindow.dismiss();
                } else {
                    projectPopupWindow.showViewBottom(ll_topChoose, 0);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_building.setCompoundDrawables(null, null, drawable, null);
                    tv_building.setTextColor(getResources().getColor(R.color.text_green));
                }

            }
            projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {                 //班级popupwindow消失的时候更换顶部下拉图标
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_subscript);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_building.setCompoundDrawables(null, null, drawable, null);
                    tv_building.setTextColor(getResources().getColor(R.color.calendar));

                }
            });
        }

    }

    /**
     * Class-mode grade fetch with getListByParent(0); unlike getGradeDate() it does not check the
     * network first.
     */
    private void getGradeDate(int i) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseEntity<String> responseEntity = ask_service.getListByParent(0);
                try {
                    JSONArray jsonArray = new JSONObject(responseEntity.getBody()).getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the fetched list and appends it after a new "全部" row, then
                            // highlights only row 0.
                            getStudentGradeList = fetched;
                            initStartData();
                            getStudentGradeList1.addAll(getStudentGradeList);
                            for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                if (i == 0) {
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                } else {
                                    getStudentGradeList1.get(i).setIsSelect(0);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted after the list update, and runOnUiThread from a worker queues both in
                // order, so the notify sees the new rows; it is posted even after a JSON failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectPopupWindow != null)   projectPopupWindow.adapterNotify();
                    }
                });

            }
        }).start();
    }

    /**
     * Reads the term start and end on the current thread and sets the calendar range and shown day
     * in one of three cases.
     */
    void initInterCalendar() {
        try {
            ResponseEntity<String> responseEntity = ask_service.getCurrentTermTime();
            JSONObject jsonObject = new JSONObject(responseEntity.getBody()).getJSONObject("data");
            String start = jsonObject.getString("startTime");
            String end = jsonObject.getString("endTime");
            // Start date parts, used as the range start in the last two cases.
            String[] str = start.split("-");//用“-”分割字符串
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // startTime is parsed from end and startT from start.
            Date startTime = dateFormat.parse(end);
            Date startT = dateFormat.parse(start);
            Date date = new Date();

            //           判断如果  现在的时间在开学时间之前   那么显示的时间应该是开学时间
            if (startT.after(date)) {
                String[] todayDate = dateString.split("-");
                java.util.Calendar c = java.util.Calendar.getInstance();
                int year = c.get(java.util.Calendar.YEAR);
                int month = c.get(java.util.Calendar.MONTH) + 1;
                String day = c.get(java.util.Calendar.DATE) + "";
                setTvtoday(year + "年" + month + "月" + day + "日", todayDate, todayDate);
            } else if
                    //           放假之后
                    (startTime.before(date)) {
                String endStr = end;//用“-”分割字符串
                String[] strEnd = endStr.split("-");
                setTvtoday(Integer.valueOf(strEnd[0]) + "年" + Integer.valueOf(strEnd[1])
                        + "月" + Integer.valueOf(strEnd[2]) + "日", str, strEnd);
                dateString = Integer.valueOf(strEnd[0]) + "-" + Integer.valueOf(strEnd[1])
                        + "-" + Integer.valueOf(strEnd[2]);
            } else {
                String[] todayDate = dateString.split("-");
                java.util.Calendar c = java.util.Calendar.getInstance();
                int year = c.get(java.util.Calendar.YEAR);
                int month = c.get(java.util.Calendar.MONTH) + 1;
                String day = c.get(java.util.Calendar.DATE) + "";
                setTvtoday(year + "年" + month + "月" + day + "日", str, todayDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * string holds year, month and day of the range start; todayStr holds the range end, which is
     * also the selected day. Integer.valueOf turns "07" into 7, and a non-numeric part throws into
     * initInterCalendar's catch.
     */
    void setTvtoday(String tvTitle, String string[], String todayStr[]) {
        calendarPopupWindow.setRange(Integer.valueOf(string[0]), Integer.valueOf(string[1]),
                Integer.valueOf(string[2]), Integer.valueOf(todayStr[0]), Integer.valueOf(todayStr[1]),
                Integer.valueOf(todayStr[2]));
        calendarPopupWindow.setCander(Integer.valueOf(todayStr[0]), Integer.valueOf(todayStr[1]),
                Integer.valueOf(todayStr[2]));
        tv_today.setText(tvTitle);
    }

    /**
     * Runs inside readListData; a refresh empties the shown rows first, then requests the page
     * built from the current filters.
     */
    ListCallInfoBean[] loadList(boolean isRefresh) {
        if (isRefresh) {
            clearData();
        }
        addListParmar();
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        // Synchronous call on the thread PullListHelper uses.
        ResponseEntity<HomeWorkList> responseEntity = ask_service.getDClassRuleDayList(params);
        HomeWorkList homeWorkList = responseEntity.getBody();
        ListCallInfoBean[] list = null;
        // Status 1 is success. Rows hide the hints; an empty first page shows the no-data hint and
        // an empty later page shows a toast.
        if (homeWorkList.status == 1) {
            list = homeWorkList.data;
            if (list != null && list.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (isRefresh) {
                setHintText();
            } else
                util.toast("没有更多数据了", -1);
        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(homeWorkList.reason, -1);
        }
        // Hides the loader after each load, whatever the outcome.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });
        // Null on a failed status or when data is null.
        return list;
    }

    /**
     * Clears and redraws only when there are rows to clear.
     */
    void clearData() {
        if (listHelper.getData() != null) {
            if (listHelper.getData().size() != 0) {
                listHelper.getData().clear();
                listHelper.notifyDataSetChanged();
            }
        }
    }

    /**
     * No-data state: hint shown, loader hidden.
     */
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
        re_loading.setVisibility(View.GONE);
    }

    /**
     * Sets visibility of the no-data hint and the loader; loadList passes View.GONE for both.
     */
    void setHintView(int isShowErr, int isLoading, int notDate) {
        rl_sleep.setVisibility(isShowErr);
        re_loading.setVisibility(isLoading);

    }

    /**
     * With a network the loader shows and the no-network hint hides; without one the no-network
     * hint shows instead.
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
        // Both runners run the runnable inline on the calling thread. The network call and the
        // view updates in loadList therefore happen on whichever thread PullListHelper
        // calls from.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Paging: a refresh sets page "1", and a further load adds one to it, so "1" becomes "2".
     */
    @Override
    public ListCallInfoBean[] readListData(boolean isRefresh) {
        setInHaveNetWork();
        if (isRefresh) {
            listlastId = "1";
        } else {
            ListCallInfoBean listCallInfoBean = listHelper.getData().get(listHelper.getData().size() - 1);
            listlastId = String.valueOf(Integer.parseInt(listlastId) + 1);           //页码加1
        }
        return loadList(isRefresh);
    }

    @Override
    public View getItemView(int i, View itemView) {
        // New item views come from the generated Holder_ and are scaled once by AutoUtils; reused
        // views keep their size.
        if (itemView == null) {
            itemView = AtendancestatisticActivity_.Holder_.build(this);
            AutoUtils.autoSize(itemView);
        }

        Holder itemHolder = (Holder) itemView;
        itemHolder.show(listHelper.getData().get(i));
        return itemView;
    }

    /**
     * The key combines the class name with the date, mode and filters, so each query of this
     * screen has its own cache entry.
     */
    @Override
    public String getCachedKey() {
        // Example: dormitory mode with no filters on today gives the class name, then "_" plus
        // dateString, "_1" and four "_null" parts, because string concatenation writes null as
        // "null".
        return getClass().getName() + "_" + (listData == null ? dateString : listData) + "_" + type + "_" + ruleId + "_" + ruleDayId + "_" + listId + "_" + dormId;
    }

    /**
     * Stops the refresh animation; an empty list shows the no-data hint and a non-empty one a
     * toast.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setHintText();
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    /**
     * Paired with getCachedKey, which gives each filter combination its own entry.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Opens the detail screen for the tapped row with the date of the last request.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] temp = ((params.get("statisticsDate")).get(0).toString()).split("-");
        for (int i = 0; i < temp.length; i++) {
            // Parts below 10 get a leading zero, so month 3 and day 5 become "03" and "05".
            if (Integer.valueOf(temp[i]) < 10) {
                temp[i] = "0" + Integer.valueOf(temp[i]);
            }
        }
        String statisticsDate = listData == null ? dateString : listData;
        int classId;
        String className ;
        // Class mode passes the class id and name; dormitory mode passes the dorm id and building
        // name plus dorm name.
        if(type==0){    //班级
            classId = listHelper.getData().get(position).getClass_id();
            className = listHelper.getData().get(position).getClass_name();
        }else {
            classId = listHelper.getData().get(position).getDorm_id();
            className = listHelper.getData().get(position).getBuilding_name()+listHelper.getData().get(position).getDorm_name();
        }
        // recordTime gets the unpadded date and statisticsDate the padded one; request code 1.
        startActivityForResult(new Intent(this, DormitoryAttendanceDetailActivity_.class)
                .putExtra("ruleId", listHelper.getData().get(position).getRule_id())
                .putExtra("classId",classId)
                .putExtra("checkCampusName", listHelper.getData().get(position).getRuleday_name())
                .putExtra("ruledayIdlast", listHelper.getData().get(position).getRuleday_id())
                .putExtra("ruledayId", listHelper.getData().get(position).getRuleday_id())
                .putExtra("classname", className)
                .putExtra("recordTime", statisticsDate)
                .putExtra("type",type)
                .putExtra("statisticsDate", temp[0] + "-" + temp[1] + "-" + temp[2]), 1);
    }

    /**
     * Example: dormitory mode, rule day 12 chosen, page "1" gives statisticsDate, ruledayId=12,
     * type=1 and page=1; null fields are left out.
     */
    private void addListParmar() {
        // A new map on each call, so no parameter carries over from an earlier load.
        params = new LinkedMultiValueMap();
        params.clear();
        if (listData == null) {
            params.set("statisticsDate", dateString);
        } else {
            params.set("statisticsDate", listData);
        }
        if (ruleDayId != null) {
            params.set("ruledayId", ruleDayId);
        }
        params.set("type", "" + type);
        if (ruleId != null) {
            params.set("ruleId", ruleId);
        }
        if (listId != null) {
            params.set("instId", listId);
        }
        if (dormId != null) {
            params.set("dormId", dormId);
        }
        if (listlastId != null) {
            params.set("page", listlastId);
        }
    }

    /**
     * Starts the loading spinner and wires the previous-day, next-day and calendar controls.
     */
    private void initClick() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        // A local lookup that hides the iv_loading field.
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.startAnimation(animation);
        //左箭头
        re_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the calendar and resets the page; this handler does not reload the
                // list itself.
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setLast();
                    listlastId = null;
                }
            }
        });
        //右箭头
        re_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setNext();
                    listlastId = null;
                }
            }
        });
        //日历
        re_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the calendar below the title bar; the 180 degree rotation is undone on
                // dismiss.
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
        // Analytics page tracking, paired with onPause.
        super.onResume();
        MobclickAgent.onPageStart(mPageName);// 统计页面的的名字
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 统计页面的的名字
        MobclickAgent.onPause(this);
    }

    @Click
    void iv_back() {
        AtendancestatisticActivity.this.finish();
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Class-mode class fetch. The column first shows a lone "全部" row, then that same row followed
     * by the fetched classes, with every row unselected.
     */
    private void getClassDate(int gradeId, boolean isAll) {
        getStudentClassList1.clear();
        GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(0);
        getStudentClassList1.add(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callers shown pass false, so classes are fetched for gradeId.
                ResponseEntity<String> responseEntity = isAll ?
                        ask_service.getListByParent(1) : ask_service.getListByParent(1, gradeId);
                try {
                    JSONArray jsonArray = new JSONObject(responseEntity.getBody()).getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStudentClassList = fetched;
                            getStudentClassList1.clear();
                            getStudentClassList1.add(bean);
                            getStudentClassList1.addAll(getStudentClassList);
                            for (int i = 0; i < getStudentClassList1.size(); i++) {
                                if (i == 0) {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                } else {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectPopupWindow != null)   projectPopupWindow.adapterClassNotify();
                    }
                });

            }
        }).start();
    }

    /**
     * Dormitory-mode dorm fetch; possion is the row to highlight after loading, and -1 highlights
     * none. Returns at once without a network.
     */
    private void getClassDate(int gradeId, boolean isAll,int possion) {
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        getStudentClassList1B.clear();
        GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(0);
        // The same bean is reused as row 0 after the fetch, so the "全部" row keeps index 0.
        getStudentClassList1B.add(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseEntity<String> responseEntity = isAll ?
                        ask_service.listByParent(1) : ask_service.listByParent(1, gradeId);
                try {
                    JSONArray jsonArray = new JSONObject(responseEntity.getBody()).getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStudentClassListB = fetched;
                            getStudentClassList1B.clear();
                            getStudentClassList1B.add(bean);
                            getStudentClassList1B.addAll(getStudentClassListB);
//                    标红
                            for (int i = 0; i < getStudentClassList1B.size(); i++) {
                                if (i == possion) {
                                    getStudentClassList1B.get(i).setIsSelect(1);
                                } else {
                                    getStudentClassList1B.get(i).setIsSelect(0);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectPopupWindowB != null)   projectPopupWindowB.adapterClassNotify();
                    }
                });

            }
        }).start();
    }

    /**
     * List row view built through the generated Holder_ in getItemView; show fills its text views.
     */
    static class Holder extends RelativeLayout {
        Context context;

        ImageView iv_lable;
        TextView tv_subject;
        TextView tv_school_name, tv_attendance;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ListCallInfoBean itemData) {
            if (itemData != null) {
                // Rows without a dorm name are class rows; the others show building name plus dorm
                // name.
                if (itemData.getDorm_name() == null || itemData.getDorm_name().length() == 0) {
                    tv_school_name.setText(itemData.getClass_name());      //班级名
                } else {
                    tv_school_name.setText(itemData.getBuilding_name() + itemData.getDorm_name());
                }
                tv_subject.setText(itemData.getRuleday_name());
                // The rate gets a percent sign, so 95 shows as "95%".
                tv_attendance.setText(itemData.getRate_count() + "%");
            } else {
                // A null item clears only the name; the other text views keep what the reused view
                // showed.
                tv_school_name.setText("");
            }
        }
    }


}
