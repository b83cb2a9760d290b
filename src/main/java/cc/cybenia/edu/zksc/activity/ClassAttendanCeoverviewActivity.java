/*
 * Shows, for one rule day, a paged list of classes with the per-class counts carried by each
 * GetClassSigninListBean, filtered by sign-in status, by grade or class, and by one of four
 * temperature tabs. PullListHelper drives paging through readListData. readListData sets a cursor
 * from the last row's class id and calls loadList, which sends the current filters from
 * addListParmar to getClassSigninList. Each filter control only updates its field and calls
 * listHelper.refresh(), so these fields are the shared state read at request time. Grade and class
 * choices come from getListByParent, loaded on plain threads and merged into the popup's lists on
 * the UI thread. Tapping a row opens ClassAttendanceActivity_ with that class and this screen's
 * rule data.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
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
import cc.cybenia.edu.zksc.entity.GetClassSigninList;
import cc.cybenia.edu.zksc.entity.GetClassSigninListBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.GradePopupWindow;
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
 * Acts as its own PullList source: the helper calls back into readListData, getItemView,
 * getCachedKey, getNetDataErr and getListCachePolicy.
 */
@EActivity(R.layout.activity_classattendanceoverview)
public class ClassAttendanCeoverviewActivity extends BaseActivity implements PullList<GetClassSigninListBean>, AdapterView.OnItemClickListener {

    @ViewById
    RelativeLayout titlebar;
    @ViewById
    ImageView iv_back ,iv_lablestate ,iv_class ,iv_loading;
    @ViewById
    TextView tv_title_name, tv_state ,tv_class, tv_nodata_msg, tv_sleep_msg;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout re_loading ,re_state ,re_allgrade ,rl_nodata ,rl_sleep;
    @ViewById
    TextView tv_all, tv_allnormal, tv_allabnormal,tv_allno;


    @App
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    @RestService
    AskForLeaveService ask_service;
    @Pref
    MyPrefs_ prefs;

    /**
     * Paging cursor sent as lastId. It is null on a fresh load or after a filter change, otherwise
     * the class id of the last row held.
     */
    private String listlastId = null;
    private PullListHelper<GetClassSigninListBean> listHelper;
    /**
     * Request parameters, rebuilt by addListParmar before each page request.
     */
    private LinkedMultiValueMap params;
    private int pageNum = 1;
    private GetClassSigninListBean[] pageRows;
    private int instId = 0;
    private String listType = null;
    /**
     * The class list as parsed from the server (getStudentClassList) and the list the popup shows
     * (getStudentClassList1), which getClassDate starts with a local 全部 entry.
     */
    List<GetStudentGradeData.DataBean> getStudentClassList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1 = new ArrayList<>();
    private String temperType = null;
    private ProjectPopupWindow projectPopupWindow;

    /**
     * The same split for grades. getStudentGradeList1 is seeded with a local 全部 entry by
     * initStartData and the server grades are appended after it, so index 0 is the no-grade
     * choice.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();
    /**
     * Status choices in popup order; re_state turns positions into status codes from this order.
     */
    List<GetStudentGradeData.DataBean> listState = new ArrayList<>();
    private GradePopupWindow statePopupWindow;
    private String listId = null;
    /**
     * Index of the chosen entry in getStudentGradeList1, where 0 is 全部.
     */
    private int gradleSelect = 0;
    /**
     * True while a grade request is in flight, so repeated taps on re_allgrade do not start a
     * second one.
     */
    private boolean gradeLoading = false;
    /**
     * Rule, date and campus values passed on to the detail screen in onItemClick; ruleDayId also
     * keys the cache and is sent as ruledayId.
     */
    String statisticsDate ;
    int ruleId ,ruleDayId;
    String checkCampusName;
    /**
     * Sign-in status filter as the string code "0", "1" or "2" (labels in initState), or null for
     * no filter.
     */
    String status;

    /**
     * Order matters here. setSelect only refreshes when listHelper is non-null, so creating
     * listHelper first makes the closing setSelect call start a load with the 全部 temperature tab
     * marked.
     */
    @AfterViews
    void afterView() {
        initState();
        tv_title_name.setText("班级签到总览");
        myApp.initService(ask_service);
        initClick();
        initStartData();
        listHelper = new PullListHelper<>(listView, this);
        ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
        // Built before any popup can open, since re_state depends on its four entries.
        initstateListDate();
        setSelect(true, false, false, false, getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
    }

    /**
     * Maps status codes to labels, the same three codes that re_state produces as position - 1.
     * With status null the label keeps its layout text.
     */
    private void initState() {
        if (status !=null && status.equals("0")){
            tv_state.setText("全员已签");
        }else if (status !=null && status.equals("1")){
            tv_state.setText("部分未签");
        }else if (status !=null && status.equals("2")){
            tv_state.setText("全员未签");
        }
    }

    /**
     * Seeds the grade list with the 全部 entry marked selected. Later grades are only appended, so
     * index 0 of getStudentGradeList1 stays the no-filter choice.
     */
    private void initStartData() {
        GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(1);
        getStudentGradeList1.add(bean);
    }

    /**
     * Builds a new status popup on every tap, anchored under re_allgrade. The arrow icon turns 180
     * degrees while the popup is open and turns back on dismiss.
     */
    @Click
    void re_state(){
        statePopupWindow = new GradePopupWindow(this, listState, new GradePopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position 0 is "all"; the others map to status codes starting at 0
                if (position != 0) {
                    // For example, position 2 (部分未签) gives 2 - 1 = 1, which is sent as status "1".
                    status =position -1+"";

                } else {
                    status = null;
                }
                // The refresh restarts from the first page with the new status; readListData drops
                // the cursor.
                listHelper.refresh();
                statePopupWindow.dismiss();
                if (position == 0) {
                    tv_state.setText("签到状态");
                } else {
                    tv_state.setText(listState.get(position).getName());
                }
            }
        });

        iv_lablestate.setRotation(0 + 180);
        statePopupWindow.showViewBottom(re_allgrade, 0);
        statePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//这里设置PopupWindow的onDismissListener
            @Override
            public void onDismiss() {
                // -360 is a full turn, which shows the arrow in its starting position.
                iv_lablestate.setRotation(0 - 360);
            }
        });
    }

    /**
     * This order fixes the mapping in re_state: index 0 clears the filter and index n becomes
     * status n - 1.
     */
    private void initstateListDate() {
        GetStudentGradeData.DataBean bean1 = new GetStudentGradeData.DataBean();
        bean1.setName("全部");
        listState.add(bean1);
        GetStudentGradeData.DataBean bean2 = new GetStudentGradeData.DataBean();
        bean2.setName("全员已签");
        listState.add(bean2);
        GetStudentGradeData.DataBean bean3 = new GetStudentGradeData.DataBean();
        bean3.setName("部分未签");
        listState.add(bean3);
        GetStudentGradeData.DataBean bean4 = new GetStudentGradeData.DataBean();
        bean4.setName("全员未签");
        listState.add(bean4);
    }

    /**
     * Loads grades lazily on first use and retries on a later tap if the list is still empty. The
     * popup is built once and then toggled: a tap shows it when hidden and hides it when showing.
     */
    @Click
    void re_allgrade() {
        if (!gradeLoading && (getStudentGradeList == null || getStudentGradeList.size() == 0)) {
            gradeLoading = true;
            getGradeDate(0);
        }
        if (projectPopupWindow == null) {
            projectPopupWindow = new ProjectPopupWindow(this,
                    getStudentGradeList1,
                    getStudentClassList1,
                    new ProjectPopupWindow.OnItemClickListener() {

                        @Override
                        public void onClick(int position) {
                            // Single-choice marking: only the tapped grade gets isSelect 1.
                            for (int i = 0; i < getStudentGradeList1.size(); i++) {
                                if (i == position) {
                                    getStudentGradeList1.get(i).setIsSelect(1);
                                } else {
                                    getStudentGradeList1.get(i).setIsSelect(0);
                                }
                            }
                            // Choosing 全部 clears the grade and class filters, reloads the list and
                            // empties the class column. Any other grade only fetches its classes
                            // and leaves the list filter unchanged until a class entry is tapped.
                            if (getStudentGradeList1.get(position).getName().equals("全部")) {

                                tv_class.setText("年级/班级");
                                listType = "0";
                                listId = null;
                                listlastId = null;
                                if (listHelper != null)
                                    listHelper.refresh();
                                getStudentClassList1.clear();
                                projectPopupWindow.dismiss();
                            } else {
                                getClassDate(getStudentGradeList1.get(position).getId(), false);
                            }
                            gradleSelect = position;
                            projectPopupWindow.adapterNotify();
                        }

                    }, new ProjectPopupWindow.OnItemClickListenerClass() {

                @Override
                    public void onClick(int position) {
                    // Position 0 is the 全部 class entry that getClassDate puts first.
                    for (int i = 0; i < getStudentClassList1.size(); i++) {
                        if (i == position) {
                            getStudentClassList1.get(i).setIsSelect(1);
                        } else {
                            getStudentClassList1.get(i).setIsSelect(0);
                        }
                    }
                    // With the 全部 class, the filter falls back to the chosen grade's id, or to
                    // none when the grade is also 全部. For example, a grade at index 2 with id 15
                    // sends instId "15".
                    if (position == 0) {
                        listType = "0";
                        if (gradleSelect == 0) {
                            tv_class.setText("年级/班级");
                            listId = null;
                        } else {
                            listId = getStudentGradeList1.get(gradleSelect).getId() + "";
                            tv_class.setText(getStudentGradeList1.get(gradleSelect).getName());
                        }
                    } else {
                        tv_class.setText(getStudentClassList1.get(position).getName());
                        listType = "1";
                        listId = getStudentClassList1.get(position).getId() + "";
                    }

                    // Any filter change restarts paging from the first page.
                    listlastId = null;
                    projectPopupWindow.adapterClassNotify();
                    projectPopupWindow.dismiss();
                    if (listHelper != null)
                        listHelper.refresh();
                }
            });
            // Not focusable and not closed by outside touches, so it is closed by an item choice
            // or by another tap on re_allgrade.
            projectPopupWindow.setFocusable(false);
            projectPopupWindow.setOutsideTouchable(false);
            projectPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
            projectPopupWindow.showViewBottom(re_allgrade, 0);
            projectPopupWindow.adapterClassNotify();
            iv_class.setRotation(0 + 180);
        } else {
            if (projectPopupWindow.isShowing()) {
                projectPopupWindow.dismiss();
            } else {
                projectPopupWindow.showViewBottom(re_allgrade, 0);
                iv_class.setRotation(0 + 180);
            }


        }

        // Set again on every tap; the listener only turns the arrow back.
        projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//这里设置PopupWindow的onDismissListener
            @Override
            public void onDismiss() {
                iv_class.setRotation(0 - 360);
            }
        });

    }
    /**
     * Fetches the classes under grade i, or all classes when isAll is true, and rebuilds
     * getStudentClassList1 as the 全部 entry followed by the result. Without network it returns
     * before touching the list, so the previous classes stay shown. The header is added at once;
     * the server rows arrive later.
     */
    private void getClassDate(int i, boolean isAll) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        getStudentClassList1.clear();
        GetStudentGradeData.DataBean bean = new GetStudentGradeData.DataBean();
        bean.setName("全部");
        bean.setIsSelect(0);
        getStudentClassList1.add(bean);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Headers come from prefs on each request, so the current user and session are
                // sent.
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                ResponseEntity<String> mResponseEntity;
                final List<GetStudentGradeData.DataBean> loaded = new ArrayList<>();
                try {
                    if (isAll) {
                        mResponseEntity = ask_service.getListByParent( 1);
                    } else {
                        mResponseEntity = ask_service.getListByParent( 1, i);
                    }

                    // The body is read as JSON with a "data" array. A missing field throws
                    // JSONException, which, like a RestClientException, is only logged and leaves
                    // loaded empty, so the popup shows just the 全部 entry.
                    JSONObject object = new JSONObject(mResponseEntity.getBody());
                    JSONArray array = object.getJSONArray("data");
                    Gson gson = new Gson();
                    getStudentClassList = gson.fromJson(array.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    // loaded is filled only here and then read inside the UI runnable.
                    loaded.addAll(getStudentClassList);
                    for (int j = 0; j < loaded.size(); j++) {
                        if (j == 0) {
                            loaded.get(j).setIsSelect(0);
                        } else {
                            loaded.get(j).setIsSelect(0);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                // getStudentClassList1 is the list handed to the popup, so it is appended to on
                // the UI thread before the adapter is notified.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getStudentClassList1.addAll(loaded);
                        if (projectPopupWindow != null) {
                            projectPopupWindow.adapterClassNotify();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Loads the grade list on a plain thread and appends it after the seeded 全部 entry. Unlike
     * getClassDate, it does not check the network first. A failed request leaves
     * getStudentGradeList as it was (empty at first), so nothing is appended. gradeLoading is
     * still cleared, which lets the next tap on re_allgrade retry.
     */
    private void getGradeDate(int i) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                try {
                    ResponseEntity<String> mResponseEntity = ask_service.getListByParent(0);
                    JSONObject object = new JSONObject(mResponseEntity.getBody());
                    JSONArray array = object.getJSONArray("data");
                    Gson gson = new Gson();
                    getStudentGradeList = gson.fromJson(array.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getStudentGradeList is written on the worker thread and read here after
                        // the post.
                        getStudentGradeList1.addAll(getStudentGradeList);
                        // Clears the selection mark on every entry, the seeded 全部 entry included.
                        for (int j = 0; j < getStudentGradeList1.size(); j++) {

                            getStudentGradeList1.get(j).setIsSelect(0);
                        }
                        gradeLoading = false;
                        if (projectPopupWindow != null)
                            projectPopupWindow.adapterNotify();
                    }
                });


            }
        }).start();
    }


    /**
     * Four exclusive temperature tabs. Each sets temperType (null for 全部), which is sent as the
     * temperType parameter, and lets setSelect restyle the tabs and reload.
     */
    private void initClick() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = null;
                setSelect(true, false, false, false, getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NORMAL";
                setSelect(false, true, false, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allabnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "ABNORMAL";
                setSelect(false, false, true, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType = "NOTTESTED";
                setSelect(false, false, false, true, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Flags and colours are passed per tab in the order all, normal, abnormal, not tested; the
     * selected tab gets white text and the rest get greenstatistics. It shows the loading overlay
     * before the reload, and the null check covers a call made before afterView creates
     * listHelper.
     */
    private void setSelect(boolean b, boolean b1, boolean b2, boolean b3, int allcolor, int normalcolor, int abnormalcolor, int nocolor) {
        tv_all.setTextColor(allcolor);
        tv_allnormal.setTextColor(normalcolor);
        tv_allabnormal.setTextColor(abnormalcolor);
        tv_allno.setTextColor(nocolor);
        tv_all.setSelected(b);
        tv_allnormal.setSelected(b1);
        tv_allabnormal.setSelected(b2);
        tv_allno.setSelected(b3);
        re_loading.setVisibility(View.VISIBLE);
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * Runs the task at once on the caller's thread. No thread switch happens here, so the helper's
     * work runs on whatever thread the helper calls from.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Also runs inline, so work passed here is on the UI thread only if the helper calls from it.
     */
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * When b is true this is a fresh load and the cursor is dropped. Otherwise the cursor becomes
     * the class id of the last row held; for example, rows ending with class id 42 send lastId
     * "42". This branch assumes at least one row is held.
     */
    @Override
    public GetClassSigninListBean[] readListData(boolean b) {
        setInHaveNetWork();
        if (b) {
            listlastId = null;

        } else {
            listlastId = listHelper.getData().get(listHelper.getData().size() - 1).getClass_id() + "";
        }
        return loadList(b);
    }

    /**
     * Reuses a recycled row view. New rows come from the AndroidAnnotations-generated Holder_ and
     * are scaled by AutoUtils once, at creation; the cast works because Holder_ subclasses Holder.
     */
    @Override
    public View getItemView(int i, View view) {
        if (view == null) {
            view = ClassAttendanCeoverviewActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        ((Holder) view).show(listHelper.getData().get(i));
        return view;
    }

    @Override
    public String getCachedKey() {
        // One key per rule day, so a screen opened for another rule day does not show this one's
        // rows; it does not change with the status or grade/class filters.
        return this.getClass().getName() + "_" + ruleDayId;
    }

    /**
     * Stops the pull indicator and hides the overlay. With no rows yet, the failure fills the
     * screen through the rl_sleep panel; with rows already shown, it only toasts so those rows
     * stay visible.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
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

    /**
     * Opens the detail screen for the row at this position in the helper's data. classId is parsed
     * from the row's string id, so a non-numeric id throws NumberFormatException. The rule day,
     * rule, campus and date come from this screen's fields.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, ClassAttendanceActivity_.class).putExtra("classname", listHelper.getData().get(position).getClass_name())
                .putExtra("classId", Integer.parseInt(listHelper.getData().get(position).getClass_id())).putExtra("ruledayId",ruleDayId).
                putExtra("checkCampusName",checkCampusName).putExtra("statisticsDate",statisticsDate).putExtra("ruleId",ruleId));
    }

    @Click
    void iv_back() {
        finish();
    }

    /**
     * Only switches panels; it does not stop the request, so loadList still runs without network.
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

    /**
     * Fetches one page with the filters in params. On status 1 it returns the page rows; otherwise
     * it shows the 暂无数据 panel, toasts the server's reason and returns null. The loading overlay is
     * hidden in either case, posted to the UI thread. Exceptions from the request are not caught
     * here and pass to the caller.
     */
    GetClassSigninListBean[] loadList(boolean b) {
        if (b) {
            // A fresh load empties the shown rows before the request, so rows from the old filters
            // do not remain.
            clearData();
        }
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        addListParmar();
        if (b) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }
        ResponseEntity<GetClassSigninList> result = ask_service.getClassSigninList(  params);
        // Reset so that a failed status returns null rather than the previous page.
        pageRows = null;
        if (result.getBody().status == 1) {
            pageRows = result.getBody().data;
            // An empty or null page on a fresh load shows the no-data panel; on a later page it
            // only toasts that there is no more data.
            if (pageRows != null && pageRows.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (b) {
                setHintText();
            } else {
                util.toast("没有更多数据了", -1);

            }
        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(result.getBody().reason, -1);


        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });

        return pageRows;
    }

    /**
     * A new map on every call, so filters cleared since the last request (null listId, status,
     * temperType or cursor) are not sent. ruledayId is always sent.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();
        params.clear();
        if (listId != null) {
            params.set("instId", listId + "");
        }

        if (status != null) {
            // add and set act the same here, since the map is new and holds no status yet.
            params.add("status", status + "");
        }
        if (temperType != null) {
            params.set("temperType", temperType);
        }
        if (listlastId != null) {
            params.set("lastId", listlastId + "");
        }
        params.set("ruledayId", ruleDayId+"");

    }

    /**
     * Empties the helper's rows in place and notifies the adapter; with nothing held it does
     * nothing.
     */
    void clearData() {

        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Sets the empty-data hint's visibility from sleep.
     */
    void setHintView(int student, int temper, int sleep) {
        rl_sleep.setVisibility(sleep);

    }

    /**
     * Shows the no-data panel; loadList uses it when a fresh load returns no rows.
     */
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * One list row: the class name and four counts of a GetClassSigninListBean.
     */
    @EViewGroup(R.layout.view_home_check)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_abnormalNum ,tv_normalNum,tv_noNum ,tv_className,tv_late;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * A null entity leaves whatever text a recycled row already showed.
         */
        public void show(GetClassSigninListBean entity) {
            if (entity != null) {
                tv_className.setText(entity.getClass_name());
                tv_normalNum.setText(entity.getSignin_count());
                tv_abnormalNum.setText(entity.getAskforleave_count());
                tv_noNum.setText(entity.getNosignin_count());
                tv_late.setText(entity.getLater_count());
            }
        }
    }
}
