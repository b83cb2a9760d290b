/*
 * Shows a pull-to-refresh list of dormitories, each with counts of students staying in, left out
 * and on leave, under a header row of totals, filtered by sleep state, building or dormitory,
 * grade, dorm sex, a temperType tab and a name search. Each filter control updates a field
 * (modelId, buildId, dormId, instId, sexId, temperType, dormName) and calls listHelper.refresh.
 * readListData, the PullList callback, sets the paging cursor and runs loadList. loadList rebuilds
 * params from those fields and sends the same map to getReportSum for the header and reportList
 * for the rows, so both reflect one filter set. Building, dormitory and grade options are fetched
 * on plain threads and merged into the popup lists on the UI thread; each popup is built on its
 * first tap and toggled after that.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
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
 * 宿舍
 */
@EActivity
public class DormitoryActivity extends BaseActivity implements PullList<DormitoryListBean>,AdapterView.OnItemClickListener {

    @Bean
    AndroidUtil util;
    /**
     * Pull-to-refresh list handed to PullListHelper in afterView; getNetDataErr ends its refresh
     * animation directly.
     */
    @ViewById
    PullToRefreshListView listView;
    /**
     * Gets the user and session headers in afterView and again at the start of each fetch thread,
     * before that thread's request.
     */
    @RestService
    AskForLeaveService ask_service;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication myApp;
    /**
     * True until the first getHeader run adds the statistics header to the list; later loads only
     * update the three header TextViews.
     */
    private boolean isaddHeader = true;

    @ViewById
    EditText editext_serch;
    @ViewById
    RelativeLayout re_editext;
    @ViewById
    ImageView iv_loading;
    @ViewById
    ImageView iv_serch;
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_all;
    @ViewById
    TextView tv_allnormal;
    @ViewById
    TextView tv_allabnormal;
    @ViewById
    TextView tv_allno;
    @ViewById
    LinearLayout ll_topChoose;

    @ViewById
    TextView tv_building;
    @ViewById
    TextView tv_grade;
    @ViewById
    TextView tv_sleepType;
    @ViewById
    TextView tv_search;
    @ViewById
    TextView tv_sex;
    /**
     * 列表头部统计人数
     */
    private TextView tv_noNum_header, tv_normalNum_header, tv_abnormalNum_header;
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_nodata_msg;
    /**
     * Rows from the latest reportList call, returned to the list helper; null when the status is
     * not 1 or the body had no data.
     */
    private DormitoryListBean[] pageRows;
    private PullListHelper<DormitoryListBean> listHelper;
    /**
     * Rebuilt by addListParmar on every load and shared by the sum request and the list request.
     */
    private LinkedMultiValueMap<String, String> params;
    /**
     * Totals from getReportSum; only element 0 is read, and a null or empty array leaves the
     * header text as it was.
     */
    private DormitoryListBean[] headerBean;
    /**
     * Paging cursor: null on refresh, otherwise the last shown dormitory id, sent as
     * lastDormitoryId.
     */
    private String listlastId = null;


    private boolean isFristIntent = false;
    private String temperType;
    private int pageNum = 1;

    /**
     * Initial sleep-state filter: 0 means none, and 1 to 3 match the 全员均在, 部分未在 and 全部未在 entries,
     * whose ids are the same digits.
     */
    int model;

    /**
     * Search text kept current by MyEditTextChangeListener; it is sent only on the next load, and
     * only when not empty.
     */
    private String dormName;

    /**
     * Index of the selected temperType tab, set by initClick together with temperType.
     */
    private int idTem = 0;
    /**
     * 0 全部
     * 1 正常
     * 2 异常
     * 3未测
     */

    private String sexId, instId, dormId, buildId, modelId;

    /**
     * Backing lists for the grade, sleep-state and dorm-sex popups. Index 0 of each is a 全部 entry
     * with a null id, so choosing it sets the matching filter to null and addListParmar leaves
     * that key out.
     */
    ArrayList<BaseListWindowBean> listGrade = new ArrayList<>();
    ArrayList<BaseListWindowBean> listType = new ArrayList<>();
    ArrayList<BaseListWindowBean> listSex = new ArrayList<>();
    ArrayList<BaseListWindowBean> listBuild = new ArrayList<>();


    /**
     * Grades from the latest getClassGradeDate response.
     */
    List<GetStudentGradeData.DataBean> getClassStudentGradeList = new ArrayList<>();

    /**
     * Grades already copied into listGrade. While it is empty, tapping tv_grade fetches them; once
     * it is filled, the UI step of any later fetch returns at once.
     */
    List<GetStudentGradeData.DataBean> getClassStudentGradeList1 = new ArrayList<>();

    /**
     * Buildings from the latest getGradeDate response; while it is empty, tapping tv_building
     * fetches them.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();

    /**
     * Building entries shown in projectPopupWindow's first column, with the 全部 entry from
     * initStartData at index 0.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    /**
     * 班级数据
     */
    private int gradleSelect = 0;
    /**
     * Building and dormitory indexes in effect before the user began browsing another building;
     * tv_building restores them when the popup is reopened without a dormitory having been picked.
     */
    private int lastGradleSelect = 0;
    private int lastClassleSelect = 0;
    /**
     * True until a building other than 全部 is tapped. That tap snapshots the current selection into
     * lastGradleSelect and lastClassleSelect; a dormitory pick or the 全部 building sets it back to
     * true.
     */
    private boolean isFristClickClass = true;
    /**
     * True when the last tap in projectPopupWindow picked a dormitory, false after a building tap;
     * it decides whether reopening the popup restores the snapshot.
     */
    private boolean isClickGrade = false;
    /**
     * Dormitory entries for the chosen building, shown in the second column, with a 全部 entry at
     * index 0 added by getClassDate.
     */
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    /**
     * Incremented on the UI thread by each getClassDate call; a response applies its rows only if
     * no newer call has started since.
     */
    private int classRequestSeq = 0;
    /**
     * Index of the dormitory picked last in getStudentClassList1; it is copied into the snapshot
     * on the next building tap.
     */
    private int ClassSelect = 0;
    /**
     * Popups are built on the first tap of their TextView and reused after that.
     */
    private ProjectPopupWindow projectPopupWindow;
    private BaseListPopupWindow gradePopupWindow;
    private BaseListPopupWindow typePopupWindow;
    private BaseListPopupWindow sexPopupWindow;


    /**
     * Order matters here. The model label and the building 全部 entry are set up first, and the
     * service gets its headers before any request. listHelper must exist before refresh starts the
     * first load, because getHeader adds the header view through it and clearData and getItemView
     * read its data.
     */
    @AfterViews
    void afterView() {
        isSleepState();
        initStartData();
        tv_title_name.setText("宿舍列表");
        editext_serch.addTextChangedListener(new MyEditTextChangeListener());
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        initClick();
        initDataList();
        listHelper = new PullListHelper<DormitoryListBean>(listView, this);

        iv_loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * When an initial model is set, copies it into modelId so the first load is already filtered,
     * and shows the matching label; with 0 the label keeps its layout text. Example: model 2 gives
     * modelId "2" and the label 部分未在.
     */
    private void isSleepState() {
        if (model != 0) {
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

            }
        }

    }

    /***
     * 初始化筛选列表
     */
    private void initDataList() {

        // listSex and listGrade each get their own "全部" object, so the sex and grade popups
        // keep separate select flags.
        BaseListWindowBean baseListWindowBean1 = new BaseListWindowBean();
        baseListWindowBean1.setName("全部");
        baseListWindowBean1.setId(null);
        baseListWindowBean1.setIsSelect(1);
        listSex.add(baseListWindowBean1);
        BaseListWindowBean gradeAllBean = new BaseListWindowBean();
        gradeAllBean.setName("全部");
        gradeAllBean.setId(null);
        gradeAllBean.setIsSelect(1);
        listGrade.add(gradeAllBean);

        BaseListWindowBean baseListWindowBean2 = new BaseListWindowBean();
        baseListWindowBean2.setName("男宿");
        baseListWindowBean2.setId("1");
        baseListWindowBean2.setIsSelect(0);
        listSex.add(baseListWindowBean2);

        BaseListWindowBean baseListWindowBean3 = new BaseListWindowBean();
        baseListWindowBean3.setName("女宿");
        baseListWindowBean3.setId("0");
        baseListWindowBean3.setIsSelect(0);
        listSex.add(baseListWindowBean3);

        // The sleep-state entries mirror model, so the popup opens with the choice the first load
        // used; with model 0 the 全部 entry is marked.
        BaseListWindowBean baseListWindowBean = new BaseListWindowBean();
        baseListWindowBean.setName("全部");
        baseListWindowBean.setId(null);
        if (model == 0) {
            baseListWindowBean.setIsSelect(1);
        } else {
            baseListWindowBean.setIsSelect(0);
        }
        listType.add(baseListWindowBean);

        BaseListWindowBean baseListWindowBean4 = new BaseListWindowBean();
        baseListWindowBean4.setName("全员均在");
        if (model == 1) {
            baseListWindowBean4.setIsSelect(1);
        } else {
            baseListWindowBean4.setIsSelect(0);
        }
        baseListWindowBean4.setId("1");
        listType.add(baseListWindowBean4);

        BaseListWindowBean baseListWindowBean5 = new BaseListWindowBean();
        baseListWindowBean5.setName("部分未在");
        baseListWindowBean5.setId("2");
        if (model == 2) {
            baseListWindowBean5.setIsSelect(1);
        } else {
            baseListWindowBean5.setIsSelect(0);
        }
        listType.add(baseListWindowBean5);

        BaseListWindowBean baseListWindowBean6 = new BaseListWindowBean();
        baseListWindowBean6.setName("全部未在");
        baseListWindowBean6.setId("3");
        if (model == 3) {
            baseListWindowBean6.setIsSelect(1);
        } else {
            baseListWindowBean6.setIsSelect(0);
        }
        listType.add(baseListWindowBean6);
    }

    /**
     * 在宿状态筛选
     */
    @Click
    void tv_sleepType() {
        // The first tap builds the popup, shows it below ll_topChoose and sets the up arrow; later
        // taps toggle it.
        re_editext.requestFocus();//获取焦点

        if (listType == null) {
            return;
        }
        if (listType.size() == 0) {
            return;
        }
        if (typePopupWindow == null) {
            showPop(R.mipmap.ic_dormitory_choose_top, typePopupWindow = new BaseListPopupWindow(this, listType, new DiyPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    // The chosen entry's id becomes the model parameter, and 全部 with its null id
                    // drops it. Example: index 3 sets modelId "3" and the label 全部未在.
                    modelId = listType.get(index).getId();
                    typePopupWindow.dismiss();
                    if (index == 0) {
                        tv_sleepType.setText("在宿状态");
                    } else {
                        tv_sleepType.setText(listType.get(index).getName());
                    }

                    // Marks only the chosen row, so the popup highlights it the next time it
                    // opens.
                    for (int i = 0; i < listType.size(); i++) {
                        if (i == index) {
                            listType.get(i).setIsSelect(1);
                        } else {
                            listType.get(i).setIsSelect(0);
                        }
                    }
                    typePopupWindow.adapterNotify();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }), tv_sleepType, true);
            // Every dismissal, by a selection or by toggling, swaps the arrow back to the down
            // icon through showPop with isShow false.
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

    /**
     * Starts the grade fetch while no grades are loaded, then opens or toggles the grade popup. On
     * a first tap the popup may list only 全部; getClassGradeDate appends the grades later and
     * refreshes the adapter. That works because gradePopupWindow is assigned below, in this same
     * UI-thread call, before the fetch result can be posted.
     */
    @Click
    void tv_grade() {
        re_editext.requestFocus();//获取焦点

        if (getClassStudentGradeList1 == null) {
            getClassGradeDate();
        } else if (getClassStudentGradeList1.size() == 0) {
            getClassGradeDate();
        }

        if (listGrade == null) {
            return;
        }
        if (listGrade.size() == 0) {
            return;
        }
        if (gradePopupWindow == null) {
            showPop(R.mipmap.ic_dormitory_choose_top, gradePopupWindow = new BaseListPopupWindow(this, listGrade, new DiyPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    // The grade's id, stored as a string, becomes instId; 全部 clears it.
                    instId = listGrade.get(index).getId();
                    gradePopupWindow.dismiss();
                    if (index == 0) {
                        tv_grade.setText("年级");
                    } else {
                        tv_grade.setText(listGrade.get(index).getName());
                    }
                    for (int i = 0; i < listGrade.size(); i++) {
                        if (i == index) {
                            listGrade.get(i).setIsSelect(1);
                        } else {
                            listGrade.get(i).setIsSelect(0);
                        }
                    }
                    gradePopupWindow.adapterNotify();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }), tv_grade, true);
            gradePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showPop(R.mipmap.ic_dormitory_choose, gradePopupWindow, tv_grade, false);
                }
            });


        } else {
            if (gradePopupWindow.isShowing()) {
                gradePopupWindow.dismiss();
            } else {
                showPop(R.mipmap.ic_dormitory_choose_top, gradePopupWindow, tv_grade, true);
            }
        }
    }

    /**
     * dormName already holds the search text from the text watcher, so this only restarts the list
     * from the first page.
     */
    @Click
    void tv_search() {
        re_editext.requestFocus();//获取焦点
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @Click
    void tv_sex() {
        re_editext.requestFocus();//获取焦点
        if (listSex == null) {
            return;
        }
        if (listSex.size() == 0) {
            return;
        }
        if (sexPopupWindow == null) {
            showPop(R.mipmap.ic_dormitory_choose_top, sexPopupWindow = new BaseListPopupWindow(this, listSex, new DiyPopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    // Dorm sex ids are "1" for 男宿 and "0" for 女宿 and are sent as the sex
                    // parameter; 全部 clears sexId.
                    sexId = listSex.get(index).getId();
                    sexPopupWindow.dismiss();

                    if (index == 0) {
                        tv_sex.setText("男/女宿");
                    } else {
                        tv_sex.setText(listSex.get(index).getName());
                    }
                    for (int i = 0; i < listSex.size(); i++) {
                        if (i == index) {
                            listSex.get(i).setIsSelect(1);
                        } else {
                            listSex.get(i).setIsSelect(0);
                        }
                    }
                    sexPopupWindow.adapterNotify();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }), tv_sex, true);
            sexPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showPop(R.mipmap.ic_dormitory_choose, sexPopupWindow, tv_sex, false);
                }
            });


        } else {
            if (sexPopupWindow.isShowing()) {
                sexPopupWindow.dismiss();
            } else {
                showPop(R.mipmap.ic_dormitory_choose_top, sexPopupWindow, tv_sex,true);
            }
        }
    }

    /**
     * Only the show call depends on isShow. The icon i is always set as tv's right drawable, with
     * bounds taken from its minimum size, which setCompoundDrawables needs in order to draw it.
     * Passing false therefore only resets the icon, as the dismiss listeners do.
     */
    private void showPop(int i, BaseListPopupWindow popupWindow, TextView tv, boolean isShow) {
        if(isShow)
        popupWindow.showViewBottom(ll_topChoose, 0);
            Drawable drawable1 = getResources().getDrawable(i);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable1, null);

    }


    /**
     * Wires the four temperType tabs: 全部 clears temperType, and the others set NORMAL, ABNORMAL or
     * NOTTESTED. Each tab passes white for its own text and greenstatistics for the other three,
     * and setSelect then reloads the list.
     */
    private void initClick() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = null;
                idTem = 0;
                setSelect(true, false, false, false,
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NORMAL";
                idTem = 1;
                setSelect(false, true, false, false,
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allabnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "ABNORMAL";
                idTem = 2;
                setSelect(false, false, true, false,
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.greenstatistics)
                );
            }
        });
        tv_allno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NOTTESTED";
                idTem = 3;
                setSelect(false, false, false, true,
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.greenstatistics),
                        getResources().getColor(R.color.white));
            }
        });

    }


    /**
     * Applies one text color and one selected state per tab, in the order all, normal, abnormal,
     * not tested. It then shows the loading view and restarts the list so the new temperType takes
     * effect.
     */
    private void setSelect(boolean ischeckAll, boolean ischeckZC, boolean ischeckYC, boolean ischeckWC,
                           int nc, int zcc, int ycc, int wcc
    ) {
        tv_all.setTextColor(nc);
        tv_allnormal.setTextColor(zcc);
        tv_allabnormal.setTextColor(ycc);
        tv_allno.setTextColor(wcc);

        tv_all.setSelected(ischeckAll);
        tv_allnormal.setSelected(ischeckZC);
        tv_allabnormal.setSelected(ischeckYC);
        tv_allno.setSelected(ischeckWC);


        // The loading view is hidden again at the end of loadList.
        re_loading.setVisibility(View.VISIBLE);
        if (listHelper != null) {
            listHelper.refresh();
        }


    }

    /***
     * 事件监听
     */
    public class MyEditTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only records the text; nothing is sent until a later load, such as one from
            // tv_search, rebuilds params.
            dormName = editext_serch.getText().toString();
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Switches between the loading view and the no-network view, sets the paging cursor, then does
     * the blocking load. The request is attempted even when no network was found.
     */
    @Override
    public DormitoryListBean[] readListData(boolean isRefresh) {
        setInHaveNetWork();
        // A refresh sends no cursor so the server returns the first page; a load-more sends the
        // dormitory id of the last row already shown, which addListParmar passes as
        // lastDormitoryId. This must be set before loadList builds the params.
        if (isRefresh) {
            listlastId = null;
        } else {
            // Example: rows ending with dormitory id 57 give listlastId "57". This reads the last
            // element, so it expects at least one row to be shown.
            listlastId = listHelper.getData().get(listHelper.getData().size() - 1).getDormitoryId() + "";
        }
        return loadList(isRefresh);


    }

    /**
     * Reuses convertView when one is given. A new row comes from the generated Holder_ builder and
     * is scaled once by AutoUtils, so a recycled row is not scaled again. The row is then filled
     * from the helper's data at the same position.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = DormitoryActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Uses the class name as this list's cache key, so every instance of this screen shares one
     * key.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName();
    }

    /**
     * Stops the pull animation. With no rows yet it switches the hint views; otherwise it keeps
     * the shown rows and only toasts the failure.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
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

    /**
     * Position 0 is the statistics header added in getHeader, so row data sits one index lower.
     * Example: tapping position 3 passes the dormitory at data index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            Intent intent = new Intent(this, ClassDromitoryActivity_.class);
            //请假人数，正常人数，未归人数
            intent.putExtra("dormId", listHelper.getData().get(position - 1).getDormitoryId());
            intent.putExtra("className", listHelper.getData().get(position - 1).getDormitoryName());
            intent.putExtra("allinNum", listHelper.getData().get(position - 1).getStayIn());
            intent.putExtra("outinNum", listHelper.getData().get(position - 1).getLeftover());
            intent.putExtra("leaveNum", listHelper.getData().get(position - 1).getAskForLeave());
            startActivity(intent);
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    /**
     * Runs on the UI thread because it is called from the load path. With a network it shows the
     * loading view and hides the no-data view; without one it shows 暂无网络 in place of the loading
     * view.
     */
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


    /**
     * Builds params, refreshes the header totals, then fetches one page. A refresh clears the
     * shown rows and sets pageNum back to 1; a load-more raises pageNum by one.
     */
    DormitoryListBean[] loadList(boolean isRefresh) {
        addListParmar();
        getHeader();//头的数值
        if (isRefresh) {
            clearData();
        }
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        // Blocking call. The same params map, with lastDormitoryId on a load-more, decides which
        // rows come back.
        ResponseEntity<DormitoryList> result = ask_service.reportList(params);

        pageRows = null;
        // Status 1 means success. Returned rows hide the empty hint. No rows show 暂无数据 on a
        // refresh but only a toast on a load-more, so the rows already shown stay visible. Any
        // other status shows the hint and toasts the server's reason.
        if (result.getBody().status == 1) {
            pageRows = result.getBody().data;
            if (pageRows != null && pageRows.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (isRefresh) {
                setHintText();
            } else {
                util.toast("没有更多数据了", -1);
            }
        } else {
            setHintText();
            util.toast(result.getBody().reason, -1);
        }
        // runOnUiThread lets this run from the loading thread; it hides the loading view shown by
        // setInHaveNetWork or setSelect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;


        return pageRows;
    }

    /**
     * 获取列表头部的在宿、未在、请假人数统计
     */
    void getHeader() {
        // Any exception from the sum request is caught and ignored, so headerBean keeps its value
        // from the previous load, or null on the first.
        try {
            // Uses the same params as the list request, so the header totals reflect the active
            // filters. loadList must call addListParmar before this.
            headerBean = ask_service.getReportSum(params).getBody().data;
        } catch (Exception e) {

        }
        // On the UI thread the header view is inflated and added only once, and its three
        // TextViews are kept for later loads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isaddHeader) {
                    isaddHeader = false;
                    RelativeLayout headView = (RelativeLayout) View.inflate(DormitoryActivity.this, R.layout.item_dormitorytatisticsheader, null);
                    tv_normalNum_header = (TextView) headView.findViewById(R.id.tv_normalNum_header);
                    tv_abnormalNum_header = (TextView) headView.findViewById(R.id.tv_abnormalNum_header);
                    tv_noNum_header = (TextView) headView.findViewById(R.id.tv_noNum_header);
                    listHelper.addHeaderView(headView);


                }
                // With no totals the header keeps the numbers it already shows, or its layout text
                // before the first success.
                if (headerBean == null) {
                    return;
                } else if (headerBean.length == 0) {
                    return;
                }

                // The totals come from element 0: stayIn, leftover and askForLeave, each followed
                // by 人.
                tv_normalNum_header.setText(headerBean[0].getStayIn() + "人");
                tv_abnormalNum_header.setText(headerBean[0].getLeftover() + "人");
                tv_noNum_header.setText(headerBean[0].getAskForLeave() + "人");
            }
        });
    }

    /**
     * Builds a new map from the current filter fields. Each key is set only when its field is
     * non-null, so a cleared filter is simply absent. Example: sexId "1", temperType "NORMAL" and
     * cursor "57" give sex=1, temperType=NORMAL and lastDormitoryId=57.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();
        params.clear();
        if (modelId != null) {
            params.set("model", modelId + "");
        }
        if (sexId != null) {
            params.set("sex", sexId + "");
        }
        if (instId != null) {
            params.set("instId", instId + "");
        }
        if (dormId != null) {
            params.set("dormId", dormId + "");
        }
        if (buildId != null) {
            params.set("buildId", buildId + "");
        }
        // An empty search string counts as no search.
        if (dormName != null)
            if (dormName.length() != 0) {
                params.set("dormName", dormName + "");
            }
        if (temperType != null) {
            params.set("temperType", temperType);
        }
        if (listlastId != null) {
            params.set("lastDormitoryId", listlastId);
        }

    }


    /**
     * Dismisses any popup still showing before the activity goes away; dimissPop skips popups that
     * were never built.
     */
    @Override
    protected void onDestroy() {
        dimissPop(projectPopupWindow);
        dimissPop(typePopupWindow);
        dimissPop(gradePopupWindow);
        dimissPop(sexPopupWindow);
        projectPopupWindow = null;
        typePopupWindow = null;
        super.onDestroy();

    }

    private void dimissPop(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 清除数据
     */
    @UiThread
    void clearData() {
        // Runs on the UI thread, since a ListView adapter's data should only change there. On a
        // refresh it empties the helper's rows so the new first page does not follow the old rows.
        if (listHelper.getData() != null) {
            if (listHelper.getData().size() != 0) {
                listHelper.getData().clear();
                listHelper.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows the rl_sleep hint with the text 暂无数据.
     */
    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the rl_sleep empty hint.
     */
    @UiThread
    void setHintView(int code1, int code2, int code3) {
        rl_sleep.setVisibility(View.GONE);
    }

    /***
     * 初始化年级班级
     */
    private void initStartData() {
        // Seeds the building column with a selected 全部 entry with no id before any fetch, so index
        // 0 means every building.
        GetStudentGradeData.DataBean dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1.add(dataBean);

    }

    /**
     * 获取年级数据
     */
    private void getGradeDate() {
        // Fetches buildings with listByParent(0) on a plain thread, parses the data array with
        // Gson and merges it into the popup list on the UI thread.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                JSONArray userListJson = null;
                try {
                    // The body is parsed as a JSON object, and its data array is serialized again
                    // for Gson to map into DataBean entries.
                    ResponseEntity<String> result = ask_service.listByParent(0);
                    JSONObject newobj = new JSONObject(result.getBody());
                    userListJson = newobj.getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(userListJson.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    // Storing the result here stops tv_building from fetching again once a
                    // non-empty list has arrived.
                    getStudentGradeList = fetched;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getStudentGradeList1 already starts with "全部" from initStartData.
                            // Index 0 is therefore always "全部", and tv_building relies on that
                            // through gradleSelect == 0. Buildings added by an earlier fetch are
                            // not added again.
                            if (getStudentGradeList1.size() == 1) {
                                getStudentGradeList1.addAll(fetched);
                            }
                            projectPopupWindow.adapterNotify();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取年级筛选列表数据
     */
    private void getClassGradeDate() {
        // Fetches the grade options with getListByParent(0) and turns each one into a popup entry.
        // The UI step returns early if grades were already copied, so two quick taps before the
        // first response do not add entries twice.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> result = ask_service.getListByParent(0);
                JSONArray userListJson = null;
                try {
                    JSONObject newobj = new JSONObject(result.getBody());
                    userListJson = newobj.getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(userListJson.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    getClassStudentGradeList = fetched;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getClassStudentGradeList1.size() != 0) {
                                return;
                            }
                            getClassStudentGradeList1.addAll(fetched);
                            for (int i = 0; i < getClassStudentGradeList1.size(); i++) {
                                // Grade ids become strings because instId is sent as a string request
                                // parameter. Each grade gets its own adapter refresh.
                                BaseListWindowBean baseListWindowBean = new BaseListWindowBean();
                                baseListWindowBean.setIsSelect(0);
                                baseListWindowBean.setId(getClassStudentGradeList1.get(i).getId() + "");
                                baseListWindowBean.setName(getClassStudentGradeList1.get(i).getName());
                                listGrade.add(baseListWindowBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gradePopupWindow.adapterNotify();
                                    }
                                });
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Opens a two-column popup with buildings from getGradeDate on the left and the chosen
     * building's dormitories from getClassDate on the right. Picking the 全部 building clears both
     * filters and reloads; picking another building only loads its dormitories; picking a
     * dormitory sets the filter and reloads.
     */
    @Click
    void tv_building() {
        re_editext.requestFocus();//获取焦点
        // getGradeDate's UI step calls projectPopupWindow.adapterNotify, which relies on the popup
        // being built below in this same UI-thread call before the result is posted.
        if (getStudentGradeList == null) {
            getGradeDate();
        } else if (getStudentGradeList.size() == 0) {
            getGradeDate();
        }

        if (projectPopupWindow == null) {
            projectPopupWindow = new ProjectPopupWindow(this, getStudentGradeList1, getStudentClassList1, new ProjectPopupWindow.OnItemClickListener() {

                @Override
                public void onClick(int index) {
                    for (int i = 0; i < getStudentGradeList1.size(); i++) {
                        if (i == index) {
                            getStudentGradeList1.get(i).setIsSelect(1);
                        } else
                            getStudentGradeList1.get(i).setIsSelect(0);
                    }
                    // 全部 is recognized by its name. It drops both buildId and dormId, clears the
                    // paging cursor, empties the dormitory column and resets the snapshot state.
                    if (getStudentGradeList1.get(index).getName().equals("全部")) {
                        tv_building.setText("楼栋/宿舍");
                        buildId = null;
                        dormId = null;
                        listlastId = null;
                        if (listHelper != null) {
                            listHelper.refresh();
                        }
                        getStudentClassList1.clear();
                        projectPopupWindow.dismiss();
                        isFristClickClass = true;
                        lastGradleSelect = 0;
                    } else {
                        // Only loads this building's dormitories, with none marked (-1); the list
                        // is not reloaded until a dormitory entry is picked.
                        getClassDate(getStudentGradeList1.get(index).getId(), false, -1);
                        // The snapshot is taken only on the first building tap after the filter
                        // was last set, so browsing several buildings keeps the original choice.
                        // Example: with building 2 and dormitory 3 in effect, tapping building 5
                        // and then building 7 leaves the snapshot at 2 and 3.
                        if (isFristClickClass) {
                            lastGradleSelect = gradleSelect;
                            isFristClickClass = false;
                            lastClassleSelect = ClassSelect;
                        }
                    }
                    gradleSelect = index;
                    projectPopupWindow.adapterNotify();
                    isClickGrade = false;
                }
            }, new ProjectPopupWindow.OnItemClickListenerClass() {
                @Override
                public void onClick(int index) {
                    isFristClickClass = true;
                    for (int i = 0; i < getStudentClassList1.size(); i++) {
                        if (i == index) {
                            getStudentClassList1.get(i).setIsSelect(1);
                        } else
                            getStudentClassList1.get(i).setIsSelect(0);
                    }
                    // Dormitory 全部 filters by the whole building: buildId is that building's id
                    // and dormId is cleared. Any other entry filters by one dormitory and clears
                    // buildId, so at most one of the two is sent.
                    if (index == 0) {
                        buildId = getStudentGradeList1.get(gradleSelect).getId() + "";
                        dormId = null;
                        tv_building.setText(getStudentGradeList1.get(gradleSelect).getName());
                    } else {
                        tv_building.setText(getStudentClassList1.get(index).getName());
                        buildId = null;
                        dormId = getStudentClassList1.get(index).getId() + "";
                    }
                    ClassSelect = index;
                    listlastId = null;//清字段

                    projectPopupWindow.adapterClassNotify();
                    isClickGrade = true;
                    projectPopupWindow.dismiss();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            });
            // The popup is not focusable and is not dismissed by touches outside it, so it closes
            // through a selection, another tap on tv_building, or onDestroy.
            projectPopupWindow.setFocusable(false);
            projectPopupWindow.setOutsideTouchable(false);
            projectPopupWindow.showViewBottom(ll_topChoose, 0);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_building.setCompoundDrawables(null, null, drawable1, null);

        } else {
            if (projectPopupWindow.isShowing()) {
                projectPopupWindow.dismiss();
            } else {
                projectPopupWindow.showAsDropDown(ll_topChoose);
                Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_building.setCompoundDrawables(null, null, drawable1, null);
                /**
                 * 选中的是全部楼栋时不恢复宿舍选择
                 */
                if (gradleSelect == 0) {
                    return;
                } else {
                    // The user tapped a building but closed the popup without picking a dormitory,
                    // so the building and dormitory of the active filter are shown again. Example:
                    // with the filter at building 2, dormitory 3, a tap on building 5 and a close,
                    // reopening marks building 2 and reloads its dormitories with index 3 marked.
                    if (!isClickGrade) {
                        gradleSelect = lastGradleSelect;
                        if (lastGradleSelect != 0) {
                            for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                if (i == lastGradleSelect) {
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                } else
                                    getStudentGradeList1.get(i).setIsSelect(0);
                            }
                            getClassDate(getStudentGradeList1.get(lastGradleSelect).getId(), false, lastClassleSelect);
                        } else {
                            for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                if (i == lastGradleSelect) {
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                } else
                                    getStudentGradeList1.get(i).setIsSelect(0);
                            }
                            // The snapshot was the 全部 building, which has no dormitories, so the
                            // column is emptied.
                            getStudentClassList1.clear();
                        }
                    }

                }
                projectPopupWindow.adapterNotify();
                projectPopupWindow.adapterClassNotify();

            }
        }
        // The listener is set again on every tap; it swaps the arrow back to the down icon
        // whenever the popup closes.
        projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_dormitory_choose);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_building.setCompoundDrawables(null, null, drawable1, null);
            }
        });

    }

    /**
     * 获取班级数据
     *
     * @param parentId
     */
    private void getClassDate(final int parentId, final boolean deleteId, final int i) {

        // Replaces the dormitory column with an unselected 全部 entry at once, then fetches
        // dormitories on a plain thread: listByParent(1, parentId), or listByParent(1) when
        // deleteId is true. i is the index to mark once the rows arrive, and -1 marks none.
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        getStudentClassList1.clear();
        GetStudentGradeData.DataBean dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(0);
        getStudentClassList1.add(dataBean);
        final int requestSeq = ++classRequestSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                JSONArray userListJson = null;
                try {
                    ResponseEntity<String> result;

                    if (deleteId) {
                        result = ask_service.listByParent(1);
                    } else {
                        result = ask_service.listByParent(1, parentId);
                    }
                    JSONObject newobj = new JSONObject(result.getBody());
                    userListJson = newobj.getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> fetched = gson.fromJson(userListJson.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    getStudentClassList = fetched;


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops a stale response. If the user tapped building A and then B
                            // before A answered, A's requestSeq is lower than classRequestSeq, so
                            // only B's dormitories are added.
                            if (requestSeq != classRequestSeq) {
                                return;
                            }
                            getStudentClassList1.addAll(fetched);
                            // Index i counts the 全部 entry as 0, so i=3 marks the third fetched
                            // dormitory.
                            for (int index = 0; index < getStudentClassList1.size(); index++) {
                                if (index == i) {
                                    getStudentClassList1.get(index).setIsSelect(1);
                                } else
                                    getStudentClassList1.get(index).setIsSelect(0);
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                // Runs after a success or after a caught request or parse failure, so the column
                // redraws even when only 全部 is present.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectPopupWindow != null)
                            projectPopupWindow.adapterClassNotify();
                    }
                });

            }
        }).start();

    }

    /**
     * 宿舍列表条目
     */
    @EViewGroup(R.layout.item_dormitorytatistics)
    static class Holder extends RelativeLayout {
        /**
         * Row view for one dormitory, built by the generated Holder_ class from
         * item_dormitorytatistics; these fields are bound to the views with the same ids.
         */
        @ViewById
        TextView tv_abnormalNum;
        @ViewById
        TextView tv_className;
        @ViewById
        TextView tv_noNum;
        @ViewById
        TextView tv_normalNum;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Fills in the dormitory name and the stay-in, left-over and on-leave counts, each count
         * followed by 人. These are the same figures onItemClick passes on when the row is tapped.
         */
        public void show(DormitoryListBean bean) {
            if (bean != null) {
                tv_className.setText("" + bean.getDormitoryName());
                tv_normalNum.setText(bean.getStayIn() + "人");
                tv_abnormalNum.setText(bean.getLeftover() + "人");
                tv_noNum.setText(bean.getAskForLeave() + "人");
            }
        }
    }
}
