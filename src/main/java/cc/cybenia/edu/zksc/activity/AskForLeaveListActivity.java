/*
 * Shows a pull-to-refresh list of leave requests, filtered by grade or class and by dormitory, and
 * updates a single row's status after a detail request. After view binding, afterView seeds the
 * "全部" grade entry, wraps pullListView in a PullListHelper driven by PullListWithStringClassImpl,
 * and refreshes. Loading goes through readListDataWithString, which calls getData to fetch a JSON
 * page synchronously; string2Object then parses it, and packagingHolidays maps each record to a
 * Holiday row. The filter popups write listType, listId and listCourseNode and then refresh, and
 * getData reads those same fields as request parameters. Grade, class and dorm options load on
 * plain threads and post adapter updates back through runOnUiThread.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithStringClass;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AskForLeaveList;
import cc.cybenia.edu.zksc.entity.Data_leave;
import cc.cybenia.edu.zksc.entity.DortSelect;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.Holiday;
import cc.cybenia.edu.zksc.entity.HolidayDetail;
import cc.cybenia.edu.zksc.entity.Record;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.AskForLeaveRetrofitService;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.DiyPopupWindow;
import cc.cybenia.edu.zksc.view.ProjectPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AskForLeaveListActivity extends BaseActivity {

    /**
     * The same key is passed to MobclickAgent page start and page end, so both calls refer to one
     * page.
     */
    private final String mPageName = "AskForLeaveListActivity";
    /**
     * Built again from myApp on every getDetail call rather than once.
     */
    AskForLeaveRetrofitService askForLeaveRetrofitService;
    @ViewById
    TextView tv_title_name;
    @Bean
    AndroidUtil util;
    @ViewById
    PullToRefreshListView pullListView;
    @RestService
    AskForLeaveService ask_service;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;

    @Pref
    MyPrefs_ prefs; // 调用MyPrefs里的登录信息
    @RestService
    SyllabusService service;
    @App
    MyApplication myApp;
    private PullListHelper<Holiday> listHelper;

    /**
     * Static so the static Holder row class can scale its status border; assigned in afterView
     * before the first refresh.
     */
    private static int screamWidth; // 手机屏幕宽度
    /**
     * The "全部" placeholder that initStartData puts at index 0 of the grade list.
     */
    private GetStudentGradeData.DataBean dataBean;
    /**
     * Rebuilt on every getData call, so filters from an earlier request never carry over.
     */
    private LinkedMultiValueMap<String, String> params;
    private String getCourseSubTime = null;
    /**
     * Parsed dorm response; the dorm click handler indexes its data with position-1 because popup
     * row 0 is "全部".
     */
    private DortSelect getCourseSubTimeBean;
    @ViewById
    RelativeLayout re_class;
    @ViewById
    ImageView iv_class;
    @ViewById
    TextView tv_class;
    @ViewById
    RelativeLayout re_festivals;
    @ViewById
    ImageView iv_festivals;
    @ViewById
    TextView tv_festivals;

    private ProjectPopupWindow projectPopupWindow;// 年级/班级筛选窗口
    private DiyPopupWindow diyPopupWindow;// 宿舍筛选窗口
    /**
     * Rows built by string2Object, sized to the parsed record count before packagingHolidays fills
     * them.
     */
    private Holiday[] holidays = null;
    /**
     * Raw body of the last list response, set by getData and handed back by
     * readListDataWithString.
     */
    private String holidaysData = null;
    private List<Data_leave> data = null;
    /**
     * Static, overwritten from the response's audit flag each time a non-null list response is
     * parsed.
     */
    public static boolean audit;
    /**
     * 0 means the first page; otherwise it holds the id of the last loaded row, used as the paging
     * cursor.
     */
    private int lastId = 0;
    /**
     * Counts parsed responses that carried more than 10 records.
     */
    private int freshNum = 0;
    /**
     * Set before a grade request starts and cleared on the UI thread when it ends, so repeated
     * taps do not start parallel requests.
     */
    private boolean gradeLoading = false;
    private boolean dormLoading = false;

    /**
     * getStudentGradeList and getStudentClassList hold the server entries; the "1" lists feed the
     * popup, with "全部" at index 0 followed by those entries.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList=new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList=new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1=new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1=new ArrayList<>();
    /**
     * Dorm names shown by DiyPopupWindow: index 0 is "全部" and index i+1 is
     * getCourseSubTimeBean.getData().get(i); isSelect holds one 0/1 flag per entry.
     */
    private ArrayList<String> getCourseSubTimeData = new ArrayList<>();
    /**
     * "0" means a whole grade or no class filter, "1" means a single class; sent as "type" and
     * omitted when null.
     */
    private String listType = null;
    /**
     * Grade or class id sent as "id"; null means no id filter.
     */
    private String listId = null;
    private int gradleSelect = 0;//当前选择的年级
    private String listlastId = null;

    private ArrayList<Integer> isSelect = new ArrayList<Integer>();
    /**
     * Dorm id sent as "dormId"; null means all dorms.
     */
    private String listCourseNode = null;

    public static final String REFRESHINTENT = "cc.cybenia.edu.zksc.activity.AskForLeaveListActivity.refresh";
    /**
     * Compared with Holiday.status in Holder.show, where each value picks a label and a colour.
     */
    public static final String APPLY_CANCEL = "APPLY_CANCEL"; // 已撤销
    public static final String AUDIT_CANCEL = "AUDIT_CANCEL"; // 审核拒绝
    public static final String AUDIT_PASSED = "AUDIT_PASSED"; // 审核通过
    public static final String UNAUDIT = "UNAUDIT"; // 待审核
    public static final String UNPROCESS = "UNPROCESS"; // 待处理
    public static final String CONFIRM = "CONFIRM";

    @AfterViews
    void afterView() {
        tv_title_name.setText("请假列表");
        initStartData();
        // Read before the first refresh so rows drawn during it can scale their status border.
        screamWidth = util.getScreamWidth();  // 获取屏幕宽度
        PullListWithStringClassImpl impl = new PullListWithStringClassImpl();
        listHelper = new PullListHelper<Holiday>(pullListView, impl);
        // First load; every filter field is still null, so the request carries no filter
        // parameters.
        listHelper.refresh();
        initClick();

    }

    /**
     * Seeds the grade list with a selected "全部" entry at index 0; the grade click handler treats
     * that entry as clearing the grade and class filters.
     */
    private void  initStartData() {
        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);//设置默认选择
        getStudentGradeList1.add(dataBean);
    }

    /**
     * Wires the two header tabs; each creates its popup on the first tap and toggles it on later
     * taps.
     */
    private void initClick() {
        re_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a grade fetch only when none has loaded and none is running; the popup
                // still opens at once with just "全部" and is refreshed by adapterNotify when data
                // arrives.
                if ((getStudentGradeList == null || getStudentGradeList.size() == 0) && !gradeLoading){
                    getGradeDate(0);
                }
                if (projectPopupWindow == null) {
                    projectPopupWindow = new ProjectPopupWindow(AskForLeaveListActivity.this,
                            getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {

                                @Override
                                public void onClick(final int position) {//用于显示二级菜单

                                    // Radio-style marking: only the tapped row gets isSelect 1.
                                    for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                        if (i == position){
                                            getStudentGradeList1.get(i).setIsSelect(1);//设置当前选择
                                        }else{
                                            getStudentGradeList1.get(i).setIsSelect(0);
                                        }
                                    }
                                    // "全部" clears all class filters, reloads and closes the popup;
                                    // any other grade loads its classes and leaves the popup open
                                    // for the second level.
                                    if (getStudentGradeList1.get(position).getName().equals("全部")){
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
                                        getClassDate(getStudentGradeList1.get(position).getId(), false);
                                    }
                                    // Remembered so class row 0 knows which grade it stands for.
                                    gradleSelect = position;
                                    projectPopupWindow.adapterNotify();
                                }
                            }, new ProjectPopupWindow.OnItemClickListenerClass() {//二级菜单点击
                        @Override
                        public void onClick(int position) {
                            for (int i = 0; i < getStudentClassList1.size(); i++) {
                                if (i == position) {
                                    getStudentClassList1.get(i).setIsSelect(1);//设置当前选择
                                }else{
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }
                            }
                            // Class row 0 is the "全部" entry that getClassDate inserts, and it
                            // means the whole selected grade. For example, with gradleSelect 2 and
                            // that grade's id 15, the request sends type "0" and id "15"; other
                            // rows send type "1" with the class id.
                            if (position == 0){
                                listType = "0";
                                if (gradleSelect == 0){//全部
                                    tv_class.setText("年级/班级");
                                    listId =  null;
                                }else{
                                    listId = getStudentGradeList1.get(gradleSelect).getId()+"";
                                    tv_class.setText(getStudentGradeList1.get(gradleSelect).getName());
                                }
                            }else {
                                tv_class.setText(getStudentClassList1.get(position).getName());
                                listType = "1";
                                listId = getStudentClassList1.get(position).getId()+"";
                            }
                            // Any filter change restarts the list from its first page.
                            listlastId = null;
                            projectPopupWindow.adapterClassNotify();
                            projectPopupWindow.dismiss();
                            if (listHelper != null) {
                                listHelper.refresh();
                            }
                        }
                    });
//设置一些特性
                    projectPopupWindow.setFocusable(false);
                    // Outside touches do not close the popup; it closes on a tab tap or after a
                    // choice.
                    projectPopupWindow.setOutsideTouchable(false);
                    projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);

                    projectPopupWindow.showViewBottom(re_class, 0);
                    // The class list may already hold entries from an earlier getClassDate, so the
                    // adapter is told to redraw right after the first show.
                    projectPopupWindow.adapterClassNotify();
                    // Highlights the tab while the popup is open; the dismiss listener below
                    // restores the normal icon and colour.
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
                // Installed on every tap, replacing the previous listener, so every dismiss path
                // resets the tab's look.
                projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_class.setImageResource(R.drawable.ic_subscript);
                        tv_class.setTextColor(getResources().getColor(R.color.calendar));
                    }
                });
            }
        });
        re_festivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for dorms: fetch only when no names are loaded and no request is
                // running.
                if ((getCourseSubTimeData == null || getCourseSubTimeData.size() == 0) && !dormLoading){
                    getDate();
                }

                if (diyPopupWindow == null) {
                    // The popup receives the same getCourseSubTimeData and isSelect lists that
                    // addData appends to, so later appends appear after adapterNotify.
                    diyPopupWindow = new DiyPopupWindow(AskForLeaveListActivity.this, getCourseSubTimeData, isSelect, new DiyPopupWindow.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            diyPopupWindow.dismiss();
                            for (int i = 0; i < getCourseSubTimeData.size(); i++) {
                                if (i == position){
                                    isSelect.set(i,1);//设置当前选择
                                }else{
                                    isSelect.set(i,0);
                                }
                            }
                            listlastId = null;
                            diyPopupWindow.dismiss();
                            diyPopupWindow.adapterNotify();
                            // Row 0 clears the dorm filter. Row n maps to dorm entry n-1; for
                            // example, row 3 shows and sends getData().get(2).
                            if (position==0){
                                tv_festivals.setText("宿舍");
                                listCourseNode = null;
                            }else{
                                tv_festivals.setText(getCourseSubTimeBean.getData().get(position-1).getName());
                                listCourseNode = getCourseSubTimeBean.getData().get(position-1).getId()+"";
                            }
                            if (listHelper != null) {
                                listHelper.refresh();
                            }

                        }
                    });

//设置一些特性
                    diyPopupWindow.setFocusable(false);
                    diyPopupWindow.setOutsideTouchable(false);
                    diyPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    diyPopupWindow.showViewBottom(re_class, 0);
                    diyPopupWindow.adapterNotify();
                    iv_festivals.setImageResource(R.drawable.ic_subscript_select);
                    tv_festivals.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    if (diyPopupWindow.isShowing()) {
                        diyPopupWindow.dismiss();
                    } else {
                        diyPopupWindow.showViewBottom(re_class, 0);
                        iv_festivals.setImageResource(R.drawable.ic_subscript_select);
                        tv_festivals.setTextColor(getResources().getColor(R.color.text_green));
                    }
                }
                diyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_festivals.setImageResource(R.drawable.ic_subscript);
                        tv_festivals.setTextColor(getResources().getColor(R.color.calendar));
                    }
                });
            }
        });

    }

    /**
     * Fetches the dorm list on a new thread. When offline it returns before setting dormLoading,
     * so the next tab tap tries again.
     */
    private  void getDate() {
        if (!NetworkUtils
                .isNetWorkAvailable(AskForLeaveListActivity.this)) {
            return;
        }
        dormLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login user and session from prefs are set as headers before each call.
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                try {
                    ResponseEntity<String> responseEntity = ask_service.getCourseSubTime();
                    getCourseSubTime = responseEntity.getBody();
                    Gson gson = new Gson();
                    // A parse or network failure is caught and leaves the lists empty, so the
                    // click guard allows a retry.
                    getCourseSubTimeBean = gson.fromJson(getCourseSubTime, DortSelect.class);
                    if (getCourseSubTimeBean != null) {
                        addData(getCourseSubTimeBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted whether or not the request succeeded, so dormLoading is always cleared
                // and the popup redraws.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dormLoading = false;
                        if (diyPopupWindow != null){
                            diyPopupWindow.adapterNotify();
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Appends "全部" and then each dorm name, with a matching isSelect flag for each. For example, 3
     * dorms give 4 names and flags [1,0,0,0]. Each call appends, so the click guard only calls it
     * through getDate when the list is empty.
     */
    private void addData(DortSelect  dataBean) {

        getCourseSubTimeData.add("全部");
        isSelect.add(1);

        for (int i=0;i<dataBean.getData().size();i++){
            getCourseSubTimeData.add(dataBean.getData().get(i).getName());
        }
        for (int i=0;i<dataBean.getData().size();i++){
            isSelect.add(0);
        }
    }

    /**
     * Replaces the class list with a fresh "全部" entry at once, so the popup shows only that row
     * until the response arrives. isAll selects between getListByParent(1) and getListByParent(1,
     * id).
     */
    private  void getClassDate(final int id, final boolean isAll) {
        if (!NetworkUtils
                .isNetWorkAvailable(AskForLeaveListActivity.this)) {
            return;
        }
        getStudentClassList1.clear();
        final GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(0);//设置默认选择
        getStudentClassList1.add(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> listClass = null;
                List<GetStudentGradeData.DataBean> classList = null;
                try {
                    if (isAll){
                        listClass = ask_service.getListByParent(1);
                    }else {
                        listClass = ask_service.getListByParent(1, id);
                    }
                    JSONObject Json;
                    JSONArray dataArray;
                    // The body must be an object with a "data" array. A missing key throws, the
                    // exception is caught, result stays null, and only "全部" remains.
                    Json = new JSONObject(listClass.getBody());
                    dataArray = Json.getJSONArray(
                            "data");
                    Gson gson1 = new Gson();
                    classList = gson1.fromJson(dataArray.toString(),
                            new TypeToken<List<GetStudentGradeData.DataBean>>() {
                            }.getType()); // 将json转换为Bean
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<GetStudentGradeData.DataBean> result = classList;
                // Posts the list and adapter update back to the UI thread. The list is filled only
                // while it still starts with this request's "全部" entry. The null check covers a
                // response that arrives before the popup exists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getClassDate runs with the grade's id, and the bean identity check means
                        // only the newest request fills the list.
                        if (result != null && !getStudentClassList1.isEmpty() && getStudentClassList1.get(0) == bean) {
                            getStudentClassList = result;
                            getStudentClassList1.addAll(result);
                            for (int i = 0; i < getStudentClassList1.size(); i++) {
                                if (i == 0) {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                } else {
                                    getStudentClassList1.get(i).setIsSelect(0);
                                }

                            }
                        }
                        if (projectPopupWindow != null){
                            projectPopupWindow.adapterClassNotify();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Loads grades through getListByParent(0) on a new thread and appends them after "全部" in the
     * popup's grade list.
     */
    private  void getGradeDate(final int parentid) {
        if (!NetworkUtils
                .isNetWorkAvailable(AskForLeaveListActivity.this)) {
            return;
        }

        gradeLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                try {
                    ResponseEntity<String> listGrade = ask_service.getListByParent(0);
                    JSONObject Json;
                    JSONArray dataArray;
                    Json = new JSONObject(listGrade.getBody());
                    dataArray = Json.getJSONArray(
                            "data");
                    Gson gson1 = new Gson();
                    getStudentGradeList = gson1.fromJson(dataArray.toString(),
                            new TypeToken<List<GetStudentGradeData.DataBean>>() {
                            }.getType()); // 将json转换为Bean

                    // Appended after the "全部" seed, so index 0 keeps meaning "all grades".
                    getStudentGradeList1.addAll(getStudentGradeList);
                    // Resets the selection to "全部" after the append.
                    for (int i = 0; i < getStudentGradeList1.size(); i++){
                        if (i == 0){
                            getStudentGradeList1.get(i).setIsSelect(1);
                        }else{
                            getStudentGradeList1.get(i).setIsSelect(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gradeLoading = false;
                        if (projectPopupWindow != null){
                            projectPopupWindow.adapterNotify();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Reads the id of the request handled in the started screen, or -1 when no intent came back,
     * and refreshes only that row instead of reloading the list.
     */
    @OnActivityResult(Life.onActivityResult.REQUEST_REFRESH)
    void onRefresh(Intent data) {
        int id = -1;
        String type = null;
        if (data != null) {
            id = data.getIntExtra("id", -1);
            type = data.getStringExtra("type");
        }
        // listHelper is created in afterView; without it the lookup in refreshOneItem would have
        // no list to search.
        if (listHelper != null) {
            getDetail(id);
        }
    }

    /**
     * Requests the detail on the io scheduler and delivers the result on the main thread; only the
     * first record's statusvalue is used.
     */
    private void getDetail(final int id) {
        askForLeaveRetrofitService = (AskForLeaveRetrofitService) myApp
                .initRetrofitService(AskForLeaveRetrofitService.class);
        Log.i("TAG", id + "=====" + prefs.userid().get());
        askForLeaveRetrofitService.getDetail(id, prefs.session().get(), prefs.userid().get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HolidayDetail>() {
                    @Override
                    public void call(HolidayDetail holidayDetail) {
                        // A null detail or an empty record list ends the call with the row
                        // unchanged.
                        if (holidayDetail == null || holidayDetail.records == null || holidayDetail.records.size() == 0) {
                            return;
                        }
                        Record record = holidayDetail.records.get(0);
                        refreshOneItem(record, id);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request leaves the row unchanged, as a missing record does.
                    }
                });
    }

    /**
     * Scans every loaded row and rewrites the status of each row whose id matches, then redraws. A
     * record with an empty statusvalue is ignored, so the row keeps its old status.
     */
    private void refreshOneItem(Record record, int id) {
        if (record == null || TextUtils.isEmpty(record.statusvalue)) {
            return;
        }
        ArrayList<Holiday> list = listHelper.getData();
        Holiday holiday;
        for (int i = 0; i < list.size(); i++) {
            holiday = list.get(i);
            if (holiday.id == id) {
                holiday.status = record.statusvalue;
                listHelper.setItemData(i, holiday);
                listHelper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Page tracking starts here and ends in onPause, keeping each start paired with an end.
     */
    protected void onResume() {
        super.onResume();     //UMeng数据统计代码
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    public void onPause() {
        super.onPause();    //UMeng数据统计代码
        MobclickAgent.onPageEnd(mPageName);    //保持按页面名称顺序一致
        MobclickAgent.onPause(this);
    }

    /**
     * Supplies the list's data, row views and error handling; item taps open the detail screen for
     * the tapped row.
     */
    class PullListWithStringClassImpl extends PullListWithStringClass<Holiday>
            implements AdapterView.OnItemClickListener {

        @Override
        public void runInBackgroundThread(Runnable runnable) {
            // Delegates to the activity version, which runs the runnable inline on the calling
            // thread.
            AskForLeaveListActivity.this.runInBackgroundThread(runnable);
        }

        @Override
        public void runInUIThread(Runnable runnable) {
            AskForLeaveListActivity.this.runInUIThread(runnable);
        }

        /*
         * 缓存策略：首先使用缓存。
         */
        @Override
        public Cache.CachePolicy getListCachePolicy() {
            // Cache-first policy; getCachedKey returns null, so no key is supplied for it.
            return new Cache.CacheFirstPolicy();
        }

        @Override
        public String getCachedKey() {
            return null;
        }

        @Override
        public String readListDataWithString(boolean forceSync, String cachedKey) {
            // A forced refresh restarts at the first page. Paging continues from the last loaded
            // row; for example, rows with ids 30, 25 and 18 give lastId 18.
            if (forceSync) {
                lastId = 0;
            } else {
                ArrayList<Holiday> data2 = listHelper.getData();
                lastId = data2.get(data2.size() - 1).id;
            }
            // getData blocks until the response arrives and stores the body in holidaysData, which
            // is returned for string2Object.
            getData(lastId);
            return holidaysData;
        }


        @Override
        public Holiday[] readListData(boolean forceSync) {
            // Rows come only through the string path, readListDataWithString followed by
            // string2Object.
            return null;
        }

        /* 自定义ListItemView元素。 */
        @Override
        public View getItemView(int position, View convertView) {
            // New rows are built through the generated Holder_ and scaled once by AutoUtils;
            // recycled views are only rebound.
            if (convertView == null) {
                convertView = AskForLeaveListActivity_.Holder_.build(
                        AskForLeaveListActivity.this
                );

                AutoUtils.autoSize(convertView);
            }
            ((Holder) convertView).show(listHelper.getData(), position); // 展示数据
            return convertView;
        }

        @Override
        public void getNetDataErr() {
            // Ends the refresh indicator, then chooses a screen from the cached rows: no cache
            // shows the network error view, an empty cache shows the sleep view, and otherwise the
            // list is shown.
            AskForLeaveListActivity.this.pullListView.onRefreshComplete(true, false);
            if (listHelper != null) {
                ArrayList<Holiday> arrayList = listHelper.getCacheDataByKey();
                if (arrayList == null) {
                    showNetBreakView();
                } else if (arrayList.size() == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            }
        }

        @Override
        public Holiday[] string2Object(boolean forceSync, String string) {
            AskForLeaveList askForLeaveList = JsonUtils.fromJson(string, new TypeToken<AskForLeaveList>() {
            });
            // Only responses with more than 10 records count; the refresh indicator is completed
            // here from the second such response onward.
            if (askForLeaveList != null && askForLeaveList.data != null && askForLeaveList.data.size() > 10) {
                if (freshNum != 0) {
                    AskForLeaveListActivity.this.pullListView.onRefreshComplete(true, false);
                }
                freshNum++;
            }
            // A null parse clears data so the branch below treats it like an empty page.
            if (askForLeaveList != null) {
                audit = askForLeaveList.audit;
                data = askForLeaveList.data;
            } else {
                data = null;
            }
            // A non-empty page sizes holidays to the record count and fills it; on the first page
            // it also hides the sleep view.
            if (data != null && data.size() > 0) {

                holidays = new Holiday[data.size()];
                if (lastId == 0) {

                    if (data.size() != 0) {
                        setSleepView(false);
                        packagingHolidays();
                    } else {
                        setSleepView(true);
                    }

                } else {
                    packagingHolidays();
                }
            } else {
                // An empty or failed first page shows the sleep view; an empty later page just
                // returns null, leaving the loaded rows in place.
                holidays = null;
                if (holidays == null && lastId == 0) {
                    setSleepView(true);
                }
            }
            return holidays;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // Passes the tapped row's id to the detail screen as "id".
            Intent intent = new Intent(AskForLeaveListActivity.this, HolidayMsgActivity_.class);
            intent.putExtra("id", listHelper.getData().get(position).id);
            startActivity(intent);
        }

    }

    /**
     * Builds the filter parameters and fetches one page on the calling thread. Null filters are
     * left out. For example, class id 42, dorm 7 and lastId 18 send type=1, id=42, dormId=7 and
     * lastId=18; the first page sends no lastId.
     */
    private void getData(int lastId) {
        params = new LinkedMultiValueMap<String, String>();
        myApp.initService(ask_service);//请求头需要放在接口请求前面
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (listType != null) {
            params.add("type", listType);
        }

        if (listId != null) {
            params.add("id", listId);
        }

        if (listCourseNode != null) {
            params.add("dormId", listCourseNode);
        }
        // Tests the field, which readListDataWithString has just set to the same value as the
        // argument.
        if (this.lastId == 0) {
            ResponseEntity<String> holidaysData1 = ask_service.list(params);
            holidaysData = holidaysData1.getBody();
        } else {
            params.set("lastId", String.valueOf(lastId));
            ResponseEntity<String> holidaysData1 = ask_service.list(params);
            holidaysData = holidaysData1.getBody();
        }
    }

    /**
     * Maps each parsed record to holidays[i] and needs holidays already sized to data. The ask
     * time comes from createTime, the start from actTime and the end from confirmTime.
     */
    private void packagingHolidays() {
        for (int i = 0; i < data.size(); i++) {
            Holiday holiday = new Holiday();
            Data_leave data_leave = data.get(i);
            holiday.id = data_leave.id;
            holiday.asktime = data_leave.createTime;
            holiday.starttime = data_leave.actTime;
            holiday.endtime = data_leave.confirmTime;
            holiday.description = data_leave.description;
            holiday.type = data_leave.type.value;
            holiday.status = data_leave.status;
            // Names are joined with a trailing space and null or empty names are skipped, so "A",
            // null, "B" gives "A B ". A single participant sets nameNum 1 and copies class and
            // dorm; several or none set nameNum 2. A null list leaves these fields unset.
            List<Student> partakes = data_leave.partakes;
            if (partakes != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < partakes.size(); j++) {
                    if (partakes.get(j) != null && !TextUtils.isEmpty(partakes.get(j).student)) {
                        stringBuilder.append(partakes.get(j).student + " ");
                    }
                }
                holiday.studentName = stringBuilder.toString();
                if (partakes.size() == 1) {
                    holiday.nameNum = 1;
                    if (partakes.get(0) != null && partakes.get(0).cls != null) {
                        holiday.cls = partakes.get(0).cls;
                    }
                    if (partakes.get(0) != null && partakes.get(0).dormName != null) {
                        holiday.dormName = partakes.get(0).dormName;
                    }
                } else {
                    holiday.nameNum = 2;
                }
            }
            holiday.adminable = data_leave.adminable;

            holidays[i] = holiday;
        }
    }

    /**
     * Row view built through the generated Holder_; its text views are bound by the annotations.
     */
    static class Holder extends RelativeLayout {

        // UI组件
        @ViewById
        TextView tv_class_name;

        @ViewById
        TextView tv_dorm_name;

        @ViewById
        TextView tv_time;

        @ViewById
        TextView tv_type;

        @ViewById
        TextView tv_name;

        @ViewById
        TextView tv_status;


        public Holder(Context context) {
            super(context);
        }

        /**
         * Class and dorm labels show only for single-student rows; INVISIBLE keeps their space so
         * rows stay aligned. Each text falls back to "" so a recycled view never keeps the
         * previous row's text.
         */
        public void show(List<Holiday> holidayList, int position) {
            Holiday holiday = holidayList.get(position);
            if (holiday.nameNum == 1) {
                tv_class_name.setVisibility(View.VISIBLE);
                tv_dorm_name.setVisibility(View.VISIBLE);
            } else {
                tv_class_name.setVisibility(View.INVISIBLE);
                tv_dorm_name.setVisibility(View.INVISIBLE);
            }
            if (holiday != null && holiday.dormName != null) {
                tv_dorm_name.setText(holiday.dormName);
            } else {
                tv_dorm_name.setText("");
            }

            if (holiday != null && holiday.cls != null) {
                tv_class_name.setText(holiday.cls);
            } else {
                tv_class_name.setText("");
            }
            if (holiday != null && holiday.asktime != null) {
                tv_time.setText(holiday.asktime);
            } else {
                tv_time.setText("");
            }

            if (holiday != null && holiday.type != null) {
                tv_type.setText(holiday.type);
            } else {
                tv_type.setText("");
            }

            if (holiday != null && holiday.studentName != null) {
                tv_name.setText(holiday.studentName);
            } else {
                tv_name.setText("");
            }
            if (holiday != null && holiday.status != null) {
                // mutate gives this row its own drawable, so changing the stroke here leaves other
                // views that share the background unchanged. The stroke is 0.0025 of the screen
                // width; for example, 1080 px gives 2.7, which truncates to 2 px.
                GradientDrawable drawable = (GradientDrawable) tv_status.getBackground().mutate();
                if (APPLY_CANCEL.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已撤销");
                    tv_status.setTextColor(Color.parseColor("#9400da"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#9400da"));
                } else if (CONFIRM.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已确认");
                    tv_status.setTextColor(Color.parseColor("#0793fe"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#0793fe"));
                } else if (UNAUDIT.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("待审核");
                    tv_status.setTextColor(Color.parseColor("#e97e16"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#e97e16"));
                } else if (AUDIT_CANCEL.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("审核拒绝");
                    tv_status.setTextColor(Color.parseColor("#db202b"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#db202b"));
                } else if (AUDIT_PASSED.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("审核通过");
                    tv_status.setTextColor(Color.parseColor("#00ba4a"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#00ba4a"));
                } else if (UNPROCESS.equals(holiday.status)) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("待处理");
                    tv_status.setTextColor(Color.parseColor("#e300c6"));
                    drawable.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#e300c6"));
                } else {
                    // Statuses outside the six known values hide the label.
                    tv_status.setVisibility(View.INVISIBLE);
                }
            } else {
                tv_status.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Closes the screen.
     */
    void iv_back() {
        AskForLeaveListActivity.this.finish();
    }


    /*
    * 设置睡眠界面 的 显示或者隐藏
    * */
    void setSleepView(boolean show) {
        // Toggles between the sleep view and the list; the network error view is hidden in both
        // cases.
        if (show) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }

    }

    /*
    * 显示网络异常界面
    * */
    void showNetBreakView() {
        // Shows only the network error view, hiding both the list and the sleep view.
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Both runners execute the runnable immediately on the calling thread, with no thread switch,
     * so list loading runs on whichever thread calls them.
     */
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }
}
