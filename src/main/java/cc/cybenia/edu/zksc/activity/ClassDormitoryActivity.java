/*
 * Shows a pull-to-refresh, paged list of classes, each with counts of students staying in, left
 * over and on leave, under a summary header row, and lets the user filter by stay state,
 * temperature type and grade or class. Every filter handler stores its choice in a field and calls
 * listHelper.refresh(). The helper then calls readListData, which calls loadList, which runs
 * addListParmar to turn those fields into request params, fetches the summary in getHeader and
 * then fetches the page rows. Grade and class choices come from two lists filled by background
 * threads and shown in a ProjectPopupWindow. Tapping a row opens ClassDromitoryActivity_ with that
 * class's counts.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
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
import cc.cybenia.edu.zksc.entity.BaseListWindowBean;
import cc.cybenia.edu.zksc.entity.DormitoryList;
import cc.cybenia.edu.zksc.entity.DormitoryListBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.BaseListPopupWindow;
import cc.cybenia.edu.zksc.view.DiyPopupWindow;
import cc.cybenia.edu.zksc.view.ProjectPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_statistics)
public class ClassDormitoryActivity extends BaseActivity implements PullList<DormitoryListBean>, AdapterView.OnItemClickListener {
    @ViewById
    TextView tv_grade;
    @ViewById
    ImageView iv_loading;
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_all;
    @ViewById
    TextView tv_allnormal;
    @ViewById
    TextView tv_allabnormal;
    @ViewById
    TextView tv_allno;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView tv_title_name;
    @Pref
    MyPrefs_ prefs;
    @RestService
    AskForLeaveService ask_service;
    @App
    MyApplication myApp;

    /**
     * Set to false the first time getHeader inflates the summary header, so the header is added to
     * the list once, not on every refresh.
     */
    private boolean isaddHeader = true;
    private PullListHelper<DormitoryListBean> listHelper;
    private LinkedMultiValueMap<String, String> params;
    private int pageNum = 1;
    /**
     * Index of the selected temperature tab, 0 to 3, in the same order as the temperType values
     * set in initClick.
     */
    private int idTem = 0;
    /**
     * Sent as temperType only when non-null; the "all" tab sets it back to null so the param is
     * left out.
     */
    private String temperType = null;
    /**
     * Rows of the most recent page; set to null before each request, so it stays null when the
     * server status is not 1.
     */
    private DormitoryListBean[] pageRows;
    private TextView tv_normalNum_header;
    private TextView tv_abnormalNum_header;
    @ViewById
    TextView tv_sleepType;
    private TextView tv_noNum_header;
    /**
     * Backing list of the stay-state popup: "all" plus the three states, with ids null, "1", "2"
     * and "3" matching the model extra.
     */
    ArrayList<BaseListWindowBean> listType = new ArrayList<BaseListWindowBean>();
    private ProjectPopupWindow projectPopupWindow;
    private BaseListPopupWindow typePopupWindow;
    private BaseListPopupWindow sexPopupWindow;
    @Extra
    int model;
    @ViewById
    TextView tv_building;
    @Bean
    AndroidUtil util;
    /**
     * Stay-state filter sent as the model param; it stays null for "all", and the param is then
     * left out.
     */
    private String modelId;
    @ViewById
    LinearLayout ll_topChoose;
    @ViewById
    TextView tv_search;
    @ViewById
    EditText editext_serch;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    RelativeLayout re_editext;
    @ViewById
    TextView tv_sex;
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    /**
     * Grade list shown by the popup; index 0 is always the "全部" entry added in initStartData, and
     * fetched grades are appended after it.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    /**
     * Class list shown by the popup; getClassDate rebuilds it with a "全部" entry at index 0 before
     * appending the chosen grade's classes.
     */
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    private GetStudentGradeData.DataBean dataBean;
    /**
     * Selected grade id, sent as instId. When it is set, clazzId is not sent (see addListParmar).
     */
    private String listId = null;
    /**
     * Paging cursor: the clazzId of the last loaded row, sent as lastClazzId on load-more and null
     * on a full refresh.
     */
    private String listlastId = null;
    private String clazzId = null;
    /**
     * Index of the grade last picked in the popup; the class handler uses it to fall back to that
     * grade when "全部" is chosen among classes.
     */
    private int gradleSelect = 0;

    @AfterViews
    void afterView() {
        // Must run before initDataList, which marks the popup entry that matches model; it also
        // sets modelId so the first load is already filtered.
        isSleepState();
        initStartData();
        tv_title_name.setText("班级列表");
        // The service is set up before the first refresh, because every load calls ask_service.
        myApp.initService(ask_service);
        initClick();
        initDataList();
        listHelper = new PullListHelper<DormitoryListBean>(listView, this);
        iv_loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
        if (null != listHelper) {
            // Starts the first load; PullListHelper calls back into readListData with a
            // full-refresh flag.
            listHelper.refresh();
        }
    }

    private void initStartData() {
        // The seeded "全部" entry is marked selected, so the grade popup opens with "all"
        // highlighted before any grades arrive.
        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1.add(dataBean);
    }

    private void isSleepState() {
        // A model of 0 means no stay filter; modelId stays null and the label keeps its layout
        // text. For model = 2, modelId becomes "2" and the label reads "部分未在". Any other non-zero
        // value sets modelId but leaves the label unchanged.
        if (0 == model) {
        } else {
            modelId = model + "";
            switch (model) {
                case 1:
                    tv_sleepType.setText("全员均在");
                    break;
                case 2:
                    tv_sleepType.setText("部分未在");
                    break;
                case 3:
                    tv_sleepType.setText("全部未在");
                    break;
                default:
                    break;
            }
        }
    }

    private void initDataList() {
        //宿舍
        BaseListWindowBean baseListWindowBean_All = new BaseListWindowBean();
        baseListWindowBean_All.setName("全部");
        baseListWindowBean_All.setId(null);
        // Exactly one entry ends up selected when model is 0 to 3; for model = 3 only the last
        // entry has isSelect 1.
        if (model == 0) {
            baseListWindowBean_All.setIsSelect(1);
        } else {
            baseListWindowBean_All.setIsSelect(0);
        }
        listType.add(baseListWindowBean_All);

        BaseListWindowBean baseListWindowBean_ALLIN = new BaseListWindowBean();
        baseListWindowBean_ALLIN.setName("全员均在");
        if (model == 1) {
            baseListWindowBean_ALLIN.setIsSelect(1);
        } else {
            baseListWindowBean_ALLIN.setIsSelect(0);
        }
        baseListWindowBean_ALLIN.setId("1");
        listType.add(baseListWindowBean_ALLIN);

        BaseListWindowBean baseListWindowBean_overseas = new BaseListWindowBean();
        baseListWindowBean_overseas.setName("部分未在");
        baseListWindowBean_overseas.setId("2");
        if (model == 2) {
            baseListWindowBean_overseas.setIsSelect(1);
        } else {
            baseListWindowBean_overseas.setIsSelect(0);
        }
        listType.add(baseListWindowBean_overseas);

        BaseListWindowBean ALLOUT = new BaseListWindowBean();
        ALLOUT.setName("全部未在");
        ALLOUT.setId("3");
        if (model == 3) {
            ALLOUT.setIsSelect(1);
        } else {
            ALLOUT.setIsSelect(0);
        }
        listType.add(ALLOUT);
    }

    @Click
    void tv_sleepType() {
        re_editext.requestFocus();
        if (null == listType || listType.size() == 0){
            return;
        }
        if (null == typePopupWindow) {
            typePopupWindow = new BaseListPopupWindow(this, listType, new DiyPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Picking "all" at position 0 takes its id of null, so addListParmar drops the
                    // model param; the label goes back to the generic "在宿状态".
                    modelId = listType.get(position).getId();
                    typePopupWindow.dismiss();
                    if (position == 0) {
                        tv_sleepType.setText("在宿状态");
                    } else {
                        tv_sleepType.setText(listType.get(position).getName());
                    }

                    // Single selection: only the tapped entry keeps isSelect 1, then the adapter
                    // is told to redraw.
                    for (int i = 0; i < listType.size(); i++) {
                        if (i == position) {
                            listType.get(i).setIsSelect(1);
                        } else {
                            listType.get(i).setIsSelect(0);
                        }
                    }
                    typePopupWindow.adapterNotify();
                    if (null != listHelper) {
                        listHelper.refresh();
                    }
                }
            });
            // The popup is built and shown on the first tap only. Later taps reuse it and toggle
            // it between shown and dismissed, and the dismiss listener set here swaps the arrow
            // icon back each time.
            showPop(R.mipmap.ic_dormitory_choose_top, typePopupWindow, tv_sleepType, true);
            typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showPop(R.mipmap.ic_dormitory_choose, typePopupWindow, tv_sleepType, false);
                }
            });
        } else {
            if (typePopupWindow.isShowing()) {
                typePopupWindow.dismiss();
            } else {
                showPop(R.mipmap.ic_dormitory_choose_top, typePopupWindow, tv_sleepType, true);
            }
        }
    }

    @Click
    void tv_search() {
        re_editext.requestFocus();
        // Reloads page one with the current filter fields.
        if (null != listHelper) {
            listHelper.refresh();
        }
    }

    /**
     * Shows the popup under the filter bar when isShow is true, then swaps the arrow icon to the
     * right of the given label, whether or not a popup was shown.
     */
    private void showPop(int tuBiaoID, BaseListPopupWindow window, TextView textView, boolean isShow) {
        if (isShow) {
            window.showViewBottom(ll_topChoose, 0);
        }
        Drawable drawable = getResources().getDrawable(tuBiaoID);
        // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
        // natural size first; without this the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void initClick() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab maps to one temperType value (null, NORMAL, ABNORMAL, NOTTESTED) and
                // idTem 0 to 3. The chosen tab gets white text and the others green; setSelect
                // then reloads.
                temperType = null;
                idTem = 0;
                setSelect(true, false, false, false, getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NORMAL";
                idTem = 1;
                setSelect(false, true, false, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allabnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "ABNORMAL";
                idTem = 2;
                setSelect(false, false, true, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NOTTESTED";
                idTem = 3;
                setSelect(false, false, false, true, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * The four booleans and colours go to tv_all, tv_allnormal, tv_allabnormal and tv_allno, in
     * that order. The method also shows the loading overlay and triggers a full refresh.
     */
    private void setSelect(boolean b, boolean b1, boolean b2, boolean b3, int mainT, int color_1, int color_2, int color_3) {
        tv_all.setTextColor(mainT);
        tv_allnormal.setTextColor(color_1);
        tv_allabnormal.setTextColor(color_2);
        tv_allno.setTextColor(color_3);
        tv_all.setSelected(b);
        tv_allnormal.setSelected(b1);
        tv_allabnormal.setSelected(b2);
        tv_allno.setSelected(b3);
        re_loading.setVisibility(View.VISIBLE);
        if (null != listHelper) {
            listHelper.refresh();
        }

    }

    /**
     * Both callbacks run the runnable on the calling thread. Code that touches views from a load
     * therefore goes through runOnUiThread itself, as loadList and getHeader do.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public DormitoryListBean[] readListData(boolean b) {
        // Only switches between the loading overlay and the "暂无网络" panel; the load below runs
        // either way.
        setInHaveNetWork();
        if (b) {
            listlastId = null;
        } else {
            // Load-more cursor taken from the last row already shown. If that row's clazzId is 42,
            // the next request carries lastClazzId=42.
            listlastId = "" + listHelper.getData().get(listHelper.getData().size() - 1).getClazzId();
        }
        return loadList(b);
    }

    @Override
    public View getItemView(int i, View view) {
        if (null == view) {
            // The row view is created through the generated Holder_ and auto-scaled once; a
            // recycled view is refilled without scaling again.
            view = ClassDormitoryActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        ((Holder) view).show(listHelper.getData().get(i));
        return view;
    }

    @Override
    public String getCachedKey() {
        // The key is the class name only, so one cached list is shared whatever filters are
        // active.
        return getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // With nothing loaded yet, the error is shown through setHintView; if rows are already
        // listed, they stay and a toast reports the failure.
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the summary header that getHeader adds, so data rows are shifted by one:
        // tapping position 3 opens the row at index 2.
        if (i != 0) {
            Intent intent = new Intent(this, ClassDromitoryActivity_.class);
            startActivity(intent
                    .putExtra("clazzId", listHelper.getData().get(i - 1).getClazzId())
                    .putExtra("className", listHelper.getData().get(i - 1).getClazzName())
                    .putExtra("allinNum", listHelper.getData().get(i - 1).getStayIn())
                    .putExtra("outinNum", listHelper.getData().get(i - 1).getLeftover())
                    .putExtra("leaveNum", listHelper.getData().get(i - 1).getAskForLeave()));
        }

    }

    //返回
    @Click
    void iv_back() {
        finish();
    }

    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
            return;
        }

    }


    DormitoryListBean[] loadList(boolean isClear) {
        DormitoryListBean[] result = null;
        // The params are built first because getHeader sends the same filters for the summary that
        // the page request sends for the rows.
        addListParmar();
        getHeader();
        if (isClear) {
            // On a full refresh the old rows are cleared before the request, so a failed or empty
            // result leaves an empty list.
            clearData();
        }
        // The user id and session token stored in preferences are sent as request headers on every
        // page load.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (isClear) {
            // pageNum counts loaded pages: it goes back to 1 on refresh and rises by one on each
            // load-more.
            pageNum = 1;
        } else {
            pageNum += 1;
        }
        ResponseEntity<DormitoryList> s1 = ask_service.reportListClass(params);
        pageRows = null;
        // A status of 1 means success. An empty page shows the "暂无数据" panel on refresh, but only a
        // "no more data" toast on load-more. Any other status shows that panel too and toasts the
        // server's reason.
        if (s1.getBody().status == 1) {
            pageRows = s1.getBody().data;

            if (null != pageRows && pageRows.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (isClear) {
                setHintText();
            } else {
                util.toast("没有更多数据了", -1);
            }

        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(s1.getBody().reason, -1);
        }
        result = pageRows;
        // The overlay is hidden through runOnUiThread because runInBackgroundThread may run this
        // load off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);

            }
        });
        return result;
    }

    void getHeader() {
        DormitoryList result = null;
        try {
            // Any failure in the summary request is swallowed and headerBean keeps the values of
            // the previous load, so the header shows the last known counts.
            result = ask_service.getReportSumClass(params).getBody();
            headerBean = result.data;
        } catch (Exception e) {
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is inflated, bound to its three count views and added to the list
                // only once; later calls just update the text.
                if (isaddHeader) {
                    isaddHeader = false;
                    RelativeLayout headerView = (RelativeLayout) LinearLayout.inflate(
                            ClassDormitoryActivity.this, R.layout.item_dormitorytatisticsheader, null);
                    tv_normalNum_header = (TextView) headerView.findViewById(R.id.tv_normalNum_header);
                    tv_abnormalNum_header = (TextView) headerView.findViewById(R.id.tv_abnormalNum_header);
                    tv_noNum_header = (TextView) headerView.findViewById(R.id.tv_noNum_header);
                    listHelper.addHeaderView(headerView);
                }
                // Only the first summary row is shown; counts get a "人" suffix, so a stayIn of 12
                // reads "12人".
                if (null != headerBean && headerBean.length != 0) {
                    tv_normalNum_header.setText(headerBean[0].getStayIn() + "人");
                    tv_abnormalNum_header.setText(headerBean[0].getLeftover() + "人");
                    tv_noNum_header.setText(headerBean[0].getAskForLeave() + "人");
                }


            }
        });

    }

    /**
     * Summary rows from getReportSumClass; only index 0 is displayed.
     */
    private DormitoryListBean[] headerBean;

    @Click
    void tv_grade() {

        // The first tap starts a background fetch of the grades. The popup is built at once with
        // only the "全部" entry and is redrawn when the grades arrive.
        if (null == getStudentGradeList || getStudentGradeList.size() == 0) {
            getGradeDate(0);
        }
        if (null == projectPopupWindow) {
            projectPopupWindow = new ProjectPopupWindow(this, getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    //年级
                    for (int i = 0; i < getStudentGradeList1.size(); i++) {
                        if (i == position) {
                            getStudentGradeList1.get(i).setIsSelect(1);
                        } else {
                            getStudentGradeList1.get(i).setIsSelect(0);
                        }
                    }
                    // Picking "全部" clears both the grade and the class filter, reloads, empties
                    // the class column and closes the popup. Picking a grade keeps the popup open
                    // and loads that grade's classes.
                    if (getStudentGradeList1.get(position).getName().equals("全部")) {
                        tv_grade.setText("年级/班级");
                        listId = null;
                        clazzId = null;
                        listlastId = null;
                        if (null != listHelper) {
                            listHelper.refresh();
                        }
                        getStudentClassList1.clear();
                        projectPopupWindow.dismiss();
                    } else {
                        listId = getStudentGradeList1.get(position).getId() + "";
                        // Only listId is set here; clazzId keeps its old value, but addListParmar
                        // sends instId in preference to it. The list is reloaded only once a class
                        // entry is tapped.
                        getClassDate(getStudentGradeList1.get(position).getId(), false);
                    }

                    gradleSelect = position;
                    projectPopupWindow.adapterNotify();
                }
            }, new ProjectPopupWindow.OnItemClickListenerClass() {
                @Override
                public void onClick(int position) {
                    //班级
                    for (int i = 0; i < getStudentClassList1.size(); i++) {
                        if (i == position) {
                            getStudentClassList1.get(i).setIsSelect(1);
                        } else {
                            getStudentClassList1.get(i).setIsSelect(0);
                        }
                    }
                    // Class index 0 is the "全部" entry from getClassDate: it filters by the
                    // remembered grade, or shows the generic label when that grade is index 0. Any
                    // other pick filters by the class and clears listId, so instId does not
                    // override clazzId.
                    if (position == 0) {
                        if (gradleSelect == 0) {
                            tv_grade.setText("年级/班级");
                        } else {
                            tv_grade.setText(getStudentGradeList1.get(gradleSelect).getName());
                        }
                        clazzId = null;
                        listId = getStudentGradeList1.get(gradleSelect).getId() + "";
                    } else {
                        listId = null;
                        tv_grade.setText(getStudentClassList1.get(position).getName());
                        clazzId = getStudentClassList1.get(position).getId() + "";
                    }
                    // A new filter always starts from the first page, so the load-more cursor is
                    // dropped before the refresh.
                    listlastId = null;
                    projectPopupWindow.adapterClassNotify();
                    projectPopupWindow.dismiss();
                    if (null != listHelper) {
                        listHelper.refresh();
                    }
                }
            });
        } else {
            // Once the popup exists, a tap closes it if open and otherwise reopens it with the
            // highlighted icon and green text. Both paths return early, so the setup below runs
            // only on the first tap.
            if (projectPopupWindow.isShowing()) {
                projectPopupWindow.dismiss();
                return;
            } else {
                projectPopupWindow.showViewBottom(ll_topChoose, 0);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_grade.setCompoundDrawables(null, null, drawable, null);
            tv_grade.setTextColor(getResources().getColor(R.color.text_green));
            return;
        }

        // First-tap setup: the popup neither takes focus nor closes on outside touches, so it is
        // closed by tapping the grade label again or by a selection.
        projectPopupWindow.setFocusable(false);
        projectPopupWindow.setOutsideTouchable(false);
        projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        projectPopupWindow.showViewBottom(ll_topChoose, 0);
        projectPopupWindow.adapterClassNotify();

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_grade.setCompoundDrawables(null, null, drawable, null);
        tv_grade.setTextColor(getResources().getColor(R.color.text_green));


        // Registered once on the popup created above; every later dismissal restores the down
        // arrow and the normal text colour.
        projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_dormitory_choose);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_grade.setCompoundDrawables(null, null, drawable, null);
                tv_grade.setTextColor(getResources().getColor(R.color.calendar));
            }
        });
    }

    private void getClassDate(final int id, final boolean isTrue) {
        // The class column is reset to a lone unselected "全部" entry at once. If the request or the
        // JSON parsing fails, that entry is all that remains.
        getStudentClassList1.clear();
        GetStudentGradeData.DataBean allBean = new GetStudentGradeData.DataBean();
        allBean.setName("全部");
        allBean.setIsSelect(0);
        getStudentClassList1.add(allBean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseEntity<String> s1;
                if (isTrue) {
                    // isTrue asks for level-1 entries with no parent id; otherwise the classes
                    // under grade id are requested.
                    s1 = ask_service.getListByParent(1);
                } else {
                    s1 = ask_service.getListByParent(1, id);
                }
                try {
                    JSONObject jsonObject1 = new JSONObject(s1.getBody());
                    // The classes are read from the response's "data" array and mapped by Gson
                    // into DataBean objects. Both branches of the loop clear the flag, so no class
                    // starts selected.
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    Gson gson = new Gson();
                    getStudentClassList = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    getStudentClassList1.addAll(getStudentClassList);
                    for (int i = 0; i < getStudentClassList1.size(); i++) {
                        if (i == 0) {
                            getStudentClassList1.get(i).setIsSelect(0);
                        } else {
                            getStudentClassList1.get(i).setIsSelect(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The popup is redrawn on the UI thread after the thread finishes, whether parsing
                // succeeded or not.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != projectPopupWindow) {
                            projectPopupWindow.adapterClassNotify();
                        }

                    }
                });
            }
        }).start();
    }

    private void addListParmar() {
        // A fresh map is built on every load, so filters cleared since the last request are not
        // sent again.
        params = new LinkedMultiValueMap();
        params.clear();

        if (null != modelId) {
            // 1,2,3
            params.set("model", modelId + "");
        }
        // Grade and class are exclusive in the request: instId is sent when a grade is set, and
        // clazzId only when it is not.
        if (null != listId) {
            params.set("instId", listId);
        } else if (null != clazzId) {
            params.set("clazzId", clazzId);
        }
        if (null != temperType) {
            params.set("temperType", temperType);
        }
        // Present only on load-more; readListData sets it to null for a full refresh.
        if (null != listlastId) {
            params.set("lastClazzId", listlastId);
        }

    }

    private void getGradeDate(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseEntity<String> s1;
                s1 = ask_service.getListByParent(0);
                try {
                    JSONObject jsonObject1 = new JSONObject(s1.getBody());
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    Gson gson = new Gson();
                    // The grades are parsed on the worker thread and the list is changed only
                    // inside the UI-thread runnable below.
                    final List<GetStudentGradeData.DataBean> grades = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Grades already added by an earlier fetch are not added again.
                            if (getStudentGradeList1.size() > 1) {
                                return;
                            }
                            getStudentGradeList = grades;
                            getStudentGradeList1.addAll(grades);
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
                // Posted after the runnable above from the same thread, so it runs after it and
                // the popup redraws with the grades already added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != projectPopupWindow) {
                            projectPopupWindow.adapterNotify();
                        }
                    }
                });
            }
        }).start();
    }

    void clearData() {
        // Does nothing when the helper's list is already empty, which avoids an extra adapter
        // redraw.
        if (null != listHelper.getData()) {
            if (listHelper.getData().size() != 0) {
                listHelper.getData().clear();
                listHelper.notifyDataSetChanged();
            }
        }
    }

    void setHintView(int header, int empty, int noNet) {
        // Whatever the arguments, only the no-data panel rl_sleep is hidden.
        rl_sleep.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Any popup still showing is closed before the activity is destroyed, and the references
        // are dropped.
        dimissPop(projectPopupWindow);
        dimissPop(typePopupWindow);
        projectPopupWindow = null;
        typePopupWindow = null;
        super.onDestroy();
    }

    private void dimissPop(PopupWindow popupWindow) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    void setHintText() {
        // Shown by loadList when a full refresh returns no rows.
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }


    /**
     * Row view for one class, filled by show with the class name and the three counts.
     */
    @EViewGroup(R.layout.item_classdormitory)
    static class Holder extends RelativeLayout {
        Context context;
        @ViewById
        TextView tv_className;
        @ViewById
        TextView tv_normalNum;
        @ViewById
        TextView tv_abnormalNum;
        @ViewById
        TextView tv_noNum;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(DormitoryListBean result) {
            // A null bean leaves the recycled row showing its previous values.
            if (result != null) {
                tv_className.setText(result.getClazzName() + "");
                tv_normalNum.setText(result.getStayIn() + "人");
                tv_abnormalNum.setText(result.getLeftover() + "人");
                tv_noNum.setText(result.getAskForLeave() + "人");
            }
        }


    }
}
