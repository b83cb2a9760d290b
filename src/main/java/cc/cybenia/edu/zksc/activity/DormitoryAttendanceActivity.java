/*
 * Runs a dormitory roll-call screen. On load it fetches today's attendance sessions and selects
 * the first one that is in progress or still to come today. A call_type 0 session shows summary
 * counts for dormitories or classes. Any other session shows a paged list of dormitories, each
 * marked called or not called. The session tabs, the dormitory/class switch and the popup filters
 * (parent/child location tree, called status, search keyword) all write shared fields such as
 * selectPoss, ruleId, ruleDayId, dormId, isSubmit and keyword, which later requests read. Requests
 * run off the UI thread and their results are applied on it. Child screens opened with request
 * code 1 can send back "200", which reloads the last tapped session.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetCheckTemperatureTypeBean;
import cc.cybenia.edu.zksc.entity.GetPageDormList;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.PageDormBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.GradePopupWindow;
import cc.cybenia.edu.zksc.view.ProjectPopupWindow;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

@SuppressWarnings("ALL")
@EActivity(R.layout.activity_dcampussignin)
public class DormitoryAttendanceActivity extends BaseActivity implements PullList<PageDormBean>, AdapterView.OnItemClickListener {
    @ViewById
    TextView tv_seetoclass;
    @ViewById
    TextView tv_seetodormitory;
    @ViewById
    ImageView ic_rightintent;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    UMExpandLayout umExpand;
    @ViewById
    TipTextView tv_splash;
    @ViewById
    TextView tv_spla;
    @ViewById
    TextView tv_normal;
    @ViewById
    TextView tv_no;
    @ViewById
    TextView tv_abnormal;
    @ViewById
    TextView tv_classNum;
    @ViewById
    TextView tv_allNum;
    @ViewById
    LinearLayout ll_root;
    @ViewById
    TextView tv_normalstudentnum;
    @ViewById
    TextView tv_abnormalstudentnum;
    @ViewById
    TextView tv_nostudentnum;
    @ViewById
    TextView tv_leavestudentnum;
    @ViewById
    TextView tv_title_name;
    @ViewById
    CardView cardView;
    @ViewById
    TextView tv_noday;
    @ViewById
    RelativeLayout rc_nosigin;
    @ViewById
    TextView tv_week_nosignin;
    @ViewById
    TextView tv_date_nosignin;
    @ViewById
    RelativeLayout rc_signout;
    @ViewById
    TextView tv_week_signinout;
    @ViewById
    TextView tv_date_signinout;
    @ViewById
    ImageView iv_abnormal_detail;
    @ViewById
    RelativeLayout re_normal;
    @ViewById
    RelativeLayout re_abnormal;
    @ViewById
    RelativeLayout re_no;
    @ViewById
    ImageView iv_back;
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    LinearLayout ll_manmade;
    @ViewById
    TextView tv_building;
    @ViewById
    RelativeLayout re_allgrade;
    @ViewById
    ImageView iv_class;
    @ViewById
    RelativeLayout re_splash_bottom;
    @ViewById
    LinearLayout ll_topChoose;
    @ViewById
    TextView tv_state;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    ImageView iv_lablestate;
    @ViewById
    RelativeLayout titlebar;
    @ViewById
    ImageView iv_xungeng;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    TextView tv_time;

    @ViewById
    EditText editext_serch;


    @ViewById
    ImageView right_icon;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;

    @Bean
    AndroidUtil util;

    /**
     * Set to false when mViewCome expands the banner and back to true when the banner collapses
     * 1500 ms later.
     */
    private boolean isLoadingOver = true;
    private PullListHelper<PageDormBean> listHelper;
    /**
     * Holds the last page returned by loadList. It is reset to null before each request, so a
     * response whose status is not 1 yields null.
     */
    private PageDormBean[] pageRows;

    @RestService
    AskForLeaveService ask_service;

    /**
     * Stays -1 until getData (call_type 0 path) or splash picks a session, and intentClassAttendan
     * opens the overview only once it is set.
     */
    private int checkTemperatureId = -1;
    private String checkCampusName = "";
    /**
     * Holds the sessions parsed by the latest getData. The list below is the one the tab adapter
     * shows and every handler indexes with selectPoss. getData appends to it with addAll, so it
     * must be empty before each reload, which tv_spla ensures.
     */
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList = new ArrayList<>();
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList1 = new ArrayList<>();
    /**
     * Index into getGetStudentGradeList1 of the session on screen. It is set by getData's first
     * pass and by splash.
     */
    private int selectPoss = 0;
    private int ruleId = 0;
    private int ruleDayId = 0;
    /**
     * Screen width in pixels minus 40. Each session tab is one third of this.
     */
    private int withRe;

    /**
     * 1 selects dormitory figures and 0 selects class figures. It is sent to getDClassView and
     * getDStudentView and passed to the child screens as "type".
     */
    private int dataType = 1;

    /**
     * These are the two levels of the location filter. The first list is the parents from
     * listByParent(0). The 1B list is what the popup shows: a "全部" head at index 0 followed by
     * those parents. The class lists do the same for the children of one chosen parent.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeListB = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentGradeList1B = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassListB = new ArrayList<>();
    List<GetStudentGradeData.DataBean> getStudentClassList1B = new ArrayList<>();


    private ProjectPopupWindow projectPopupWindowB;
    /**
     * The "全部" head of the parent list, built by initStartDataB.
     */
    private GetStudentGradeData.DataBean dataBean;


    /**
     * True until a parent is tapped after the last child pick. That first parent tap stores the
     * previously confirmed parent and child in lastGradleSelect and lastClassleSelect, so
     * reopening the popup without picking a child can restore them.
     */
    private boolean isFristClickClass = true;


    /**
     * Location id sent as dormId in the list request. Null means no location filter. It holds
     * either a parent id or a child id.
     */
    private String dormId = null;


    private int gradePosition;
    /**
     * Sequence number for getClassDate. Each call increments it, and only a response carrying the
     * current number fills the child list, so a slow earlier reply cannot overwrite a newer one.
     */
    private int classRequestB = 0;
    private int gradleSelect = 0;
    /**
     * Paging cursor, the dorm_id of the last loaded row, sent as lastId. It is null for a first
     * page.
     */
    private String listlastId = null;
    /**
     * Position chosen in the status popup. 1 sends isSubmit=true, 2 sends isSubmit=false, and 0
     * sends nothing.
     */
    private int isSubmit = 0;
    /**
     * Search text. addListParmar skips it only when null, so the initial empty string is still
     * sent as keyword.
     */
    private String keyword = "";
    private String lastId = "";
    /**
     * Shared "yyyy-MM-dd HH:mm" parser. getData creates it before its loops, and formatData
     * depends on it being set first.
     */
    private SimpleDateFormat sdf;
    private int classdormType = 0;//班级/宿舍类型 0都开启 ，1只开启宿舍 ，2只开启班级 , 3都不开启

    private int byClass = 1;// 1开启 ；0 关闭
    private int byDorm = 1;// 1开启 ；0 关闭
    /**
     * Session index to reload when a child screen sends back "200". getData sets it to the
     * auto-picked index and a tab tap sets it to the tapped position.
     */
    private int selectResult = 0;


    /**
     * The order matters. aniMal must create mViewCome before getData, because every finish and
     * failure path runs it. listHelper must exist before getData's UI callback calls refresh.
     * initService prepares ask_service before the first request.
     */
    @AfterViews
    void afterView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        aniMal();
        initstateListDate();
        listHelper = new PullListHelper<>(listView, this);
        tv_title_name.setText("宿舍考勤");
        myApp.initService(ask_service);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's width in pixels. For example, 1080 gives withRe 1040.
        int width = wm.getDefaultDisplay().getWidth();
        withRe = width - 40;
        getData();
        umExpand.initExpand(false);
        editext_serch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every edit, each keystroke included, stores the text and reloads the list from its
            // first page.
            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString();
                listHelper.refresh();
            }
        });
    }


    /**
     * The tag is "2" only after getStudenttemper has found the session already started, so a tap
     * before the start does nothing. The guard-card screen receives the current rule ids and a
     * fixed patrolCardNo value.
     */
    @Click
    void iv_xungeng() {

        if (iv_xungeng.getTag().toString().equals("2")) {
            startActivityForResult(new Intent(DormitoryAttendanceActivity.this, GuardCardActivity_.class)
                    .putExtra("ruleId", ruleId)
                    .putExtra("ruledayId", ruleDayId)
                    .putExtra("patrolCardNo", "3662221981"), 1);
        }
    }

    /**
     * Set true by a child pick and false by a parent pick. When false, reopening the popup
     * restores the previously confirmed parent and child marks.
     */
    private boolean isClickGrade = false;  //是否点击了班级


    private int lastGradleSelect = 0; //记录上次的数据
    private int lastClassleSelect = 0; //记录上次的数据
    private int ClassSelect = 0; //记录当前的Class

    /**
     * Handles three cases. On the first tap it builds the popup, fetching parents if none are
     * loaded. A tap while the popup is open dismisses it. A tap while it is closed reopens it and,
     * if a parent was tapped without a later child pick, restores the earlier confirmed selection.
     */
    @Click
    void re_allgrade() {
        // getGradeDate answers asynchronously and its UI callback calls
        // projectPopupWindowB.adapterNotify(). The popup is assigned below within this same
        // UI-thread call, so it exists before that posted callback runs.
        if (getStudentGradeListB == null || getStudentGradeListB.size() == 0) {
            getGradeDate();
        }
        if (projectPopupWindowB == null) {
            projectPopupWindowB = new ProjectPopupWindow(this, getStudentGradeList1B, getStudentClassList1B, new ProjectPopupWindow.OnItemClickListener() {

                @Override
                public void onClick(int position) {
                    for (int a = 0; a < getStudentGradeList1B.size(); a++) {
                        if (a == position) {
                            getStudentGradeList1B.get(a).setIsSelect(1);
                        } else {
                            getStudentGradeList1B.get(a).setIsSelect(0);
                        }
                    }
                    // Choosing the "全部" parent clears the location filter. It reloads the list,
                    // empties the children, closes the popup and resets the restore tracking.
                    if (getStudentGradeList1B.get(position).getName().equals("全部")) {
                        tv_building.setText("楼栋/宿舍");
                        dormId = null;
                        listlastId = null;
                        if (listHelper != null) {
                            listHelper.refresh();
                        }
                        getStudentClassList1B.clear();
                        projectPopupWindowB.dismiss();
                        isFristClickClass = true;
                        lastGradleSelect = 0;
                    } else {
                        // Loads this parent's children with none marked (-1). dormId takes the
                        // parent id right away, but the list only reloads when a child is picked.
                        // Any refresh from another trigger before that already uses this id.
                        getClassDate(getStudentGradeList1B.get(position).getId(), false, -1);
                        if (isFristClickClass) {
                            lastGradleSelect = gradleSelect;
                            isFristClickClass = false;
                            lastClassleSelect = ClassSelect;
                        }

                        dormId = getStudentGradeList1B.get(position).getId() + "";
                        gradePosition = position;
                    }

                    gradleSelect = position;
                    projectPopupWindowB.adapterNotify();
                    isClickGrade = false;
                }
            }, new ProjectPopupWindow.OnItemClickListenerClass() {
                @Override
                public void onClick(int position) {
                    isFristClickClass = true;
                    for (int a = 0; a < getStudentClassList1B.size(); a++) {
                        if (a == position) {
                            getStudentClassList1B.get(a).setIsSelect(1);
                        } else {
                            getStudentClassList1B.get(a).setIsSelect(0);
                        }
                    }

                    // Child 0 is the "全部" entry added by getClassDate. It filters by the grade
                    // chosen in the left column (gradePosition).
                    if (position == 0) {
                        dormId = getStudentGradeList1B.get(gradePosition).getId() + "";
                        tv_building.setText(getStudentGradeList1B.get(gradleSelect).getName());
                    } else {
                        tv_building.setText(getStudentClassList1B.get(position).getName());
                        dormId = getStudentClassList1B.get(position).getId() + "";

                    }
                    ClassSelect = position;
                    listlastId = null;
                    projectPopupWindowB.adapterClassNotify();
                    isClickGrade = true;
                    projectPopupWindowB.dismiss();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            });
            // With focusable and outside-touchable both false, outside touches reach the activity
            // instead of closing the popup. A second tap on re_allgrade closes it through the
            // isShowing branch.
            projectPopupWindowB.setFocusable(false);
            projectPopupWindowB.setOutsideTouchable(false);
            projectPopupWindowB.showViewBottom(ll_topChoose, 0);
            setRotate(false);
            tv_building.setTextColor(getResources().getColor(R.color.text_green));
        } else if (projectPopupWindowB.isShowing()) {
            projectPopupWindowB.dismiss();
        } else {
            setRotate(false);
            projectPopupWindowB.showViewBottom(ll_topChoose, 0);
            tv_building.setTextColor(getResources().getColor(R.color.text_green));
            // If the last parent tap was "全部" (position 0), there is nothing to restore and the
            // adapters are not re-notified.
            if (gradleSelect == 0) {
                return;
            }
            if (!isClickGrade) {
                if (lastGradleSelect != 0) {

                    for (int a = 0; a < getStudentGradeList1B.size(); a++) {
                        if (a == lastGradleSelect) {
                            getStudentGradeList1B.get(a).setIsSelect(1);
                        } else {
                            getStudentGradeList1B.get(a).setIsSelect(0);
                        }
                    }
                    // Reloads the children of the confirmed parent and marks the confirmed child.
                    // For example, parent 2 and child 3 re-mark index 3 once the reply arrives.
                    getClassDate(getStudentGradeList1B.get(lastGradleSelect).getId(), false, lastClassleSelect);

                } else {

                    for (int a = 0; a < getStudentGradeList1B.size(); a++) {
                        if (a == lastGradleSelect) {
                            getStudentGradeList1B.get(a).setIsSelect(1);
                        } else {
                            getStudentGradeList1B.get(a).setIsSelect(0);
                        }
                    }
                    getStudentClassList1B.clear();
                }
            }
            projectPopupWindowB.adapterNotify();
            projectPopupWindowB.adapterClassNotify();
        }
        // Registered again on every path except the early return above. Closing the popup restores
        // the down arrow and the normal text colour.
        projectPopupWindowB.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setRotate(true);
                tv_building.setTextColor(getResources().getColor(R.color.color_1a1a1a));
            }
        });
    }

    /**
     * True shows ic_dormitory_choose, used while the popup is closed. False shows its _top variant
     * while the popup is open. setCompoundDrawables draws a drawable at the bounds already set on
     * it, hence the setBounds call before each use.
     */
    void setRotate(boolean b) {

        if (b) {
            Drawable dra;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                dra = getResources().getDrawable(R.mipmap.ic_dormitory_choose);
            } else {
                dra = ContextCompat.getDrawable(this, R.mipmap.ic_dormitory_choose);
            }
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            tv_building.setCompoundDrawables(null, null, dra, null);
        } else {
            Drawable dra;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                dra = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
            } else {
                dra = ContextCompat.getDrawable(this, R.mipmap.ic_dormitory_choose_top);
            }
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            tv_building.setCompoundDrawables(null, null, dra, null);
        }
    }

    private GradePopupWindow statePopupWindow;
    List<GetStudentGradeData.DataBean> listState = new ArrayList<>();
    String status = null;

    /**
     * Builds the status popup once and then reuses it. Its click listener and dismiss listener,
     * which turns the arrow back upright, are attached only at creation.
     */
    @Click
    void re_state() {
        if (statePopupWindow == null) {
            statePopupWindow = new GradePopupWindow(this, listState, new GradePopupWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {

                    // Position 0 clears status. Any other position stores position minus one, so
                    // position 2 gives "1". The list request reads isSubmit, not status.
                    if (position != 0) {
                        status = (position - 1) + "";
                    } else {
                        status = null;
                    }

                    statePopupWindow.dismiss();
                    isSubmit = position;
                    if (position == 0) {
                        tv_state.setText("是否点名");
                    } else {
                        tv_state.setText(listState.get(position).getName());
                    }
                    for (int a = 0; a < listState.size(); a++) {
                        if (a == position) {
                            listState.get(a).setIsSelect(1);
                        } else {
                            listState.get(a).setIsSelect(0);
                        }
                    }
                    statePopupWindow.adapterNotify();
                    listHelper.refresh();
                }
            });
            // Turns the arrow 180 degrees while the popup is open. The dismiss listener sets -360,
            // which looks the same as 0.
            iv_lablestate.setRotation(180);
            statePopupWindow.showViewBottom(re_allgrade, 0);
            statePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_lablestate.setRotation(-360);
                }
            });
        } else {
            iv_lablestate.setRotation(180);
            statePopupWindow.showViewBottom(re_allgrade, 0);
        }

    }

    /**
     * Fills three fixed options with index 0 preselected. Positions 0, 1 and 2 map to the isSubmit
     * values that addListParmar sends. afterView calls it once, and any further call would append
     * duplicates.
     */
    private void initstateListDate() {
        GetStudentGradeData.DataBean data = new GetStudentGradeData.DataBean();
        data.setName("全部");
        data.setIsSelect(1);

        listState.add(data);
        GetStudentGradeData.DataBean data1 = new GetStudentGradeData.DataBean();
        data1.setName("已点");
        listState.add(data1);
        GetStudentGradeData.DataBean data2 = new GetStudentGradeData.DataBean();
        data2.setName("未点");
        listState.add(data2);
    }


    // 从后台获取下级列表
    private void getClassDate(int getmId, boolean isadd, int selectedPosition) {
        // Without a network it returns before touching the list, so the previous children stay
        // visible. With isadd true it requests listByParent(1) with no parent id. A
        // selectedPosition of -1 marks no child.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        // The list is cut to a fresh "全部" head right away, so the popup shows only that entry
        // while the request runs. The same head object is put back in front of the results.
        getStudentClassList1B.clear();

        GetStudentGradeData.DataBean dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(0);

        getStudentClassList1B.add(dataBean);
        final int request = ++classRequestB;

        // The response is parsed on this worker thread. The list is filled and the adapter
        // notified afterwards on the UI thread, by the latest request only.
        new Thread(new Runnable() {

            public void run() {
                try {
                    ResponseEntity<String> forEntity;
                    if (isadd) {
                        forEntity = ask_service.listByParent(1);
                    } else {
                        forEntity = ask_service.listByParent(1, getmId);

                    }
                    JSONObject json = new JSONObject(forEntity.getBody());
                    JSONArray jsonarry = json.getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> parsed = gson.fromJson(jsonarry.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (request != classRequestB) {
                                return;
                            }
                            getStudentClassListB = parsed;
                            getStudentClassList1B.clear();
                            getStudentClassList1B.add(dataBean);
                            getStudentClassList1B.addAll(getStudentClassListB);
                            for (int a = 0; a < getStudentClassList1B.size(); a++) {
                                if (a == selectedPosition) {
                                    getStudentClassList1B.get(a).setIsSelect(1);
                                } else {
                                    getStudentClassList1B.get(a).setIsSelect(0);
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (RestClientException e) {
                    e.printStackTrace();
                }
                // Runs after success or failure, so the popup always refreshes. Because both
                // runnables are posted to the same UI queue in order, this notify runs after the
                // list update above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectPopupWindowB != null) {
                            projectPopupWindowB.adapterClassNotify();
                        }
                    }
                });
            }

        }).start();
    }


    // 从后台获取年级信息
    private void getGradeDate() {
        // Requests the top level with listByParent(0). Parents are copied into the 1B list only
        // while it is empty, so a repeated fetch does not duplicate them. Failures are only
        // printed, which leaves the popup with no entries.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        new Thread(new Runnable() {

            public void run() {
                try {
                    ResponseEntity<String> forEntity = ask_service.listByParent(0);
                    JSONObject json = new JSONObject(forEntity.getBody());
                    JSONArray jsonarry = json.getJSONArray("data");
                    Gson gson = new Gson();
                    final List<GetStudentGradeData.DataBean> parsed = gson.fromJson(jsonarry.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStudentGradeListB = parsed;
                            // initStartDataB runs first so the "全部" head sits at index 0, ahead of
                            // the parents.
                            if (getStudentGradeList1B.isEmpty()) {
                                initStartDataB();
                                getStudentGradeList1B.addAll(getStudentGradeListB);
                            }
                            projectPopupWindowB.adapterNotify();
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
     * Creates the "全部" head of the parent list, marked selected, and appends it.
     */
    private void initStartDataB() {

        dataBean = new GetStudentGradeData.DataBean();
        dataBean.setName("全部");
        dataBean.setIsSelect(1);
        getStudentGradeList1B.add(dataBean);
    }

    /**
     * Returns today's weekday label. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
     * taking it mod 7 turns Saturday into 0, which is why case 0 is 周六. For example, Wednesday is
     * 4, which gives 周三.
     */
    public String weeks() {
        String Week = new String("");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int wek = c.get(Calendar.DAY_OF_WEEK);
        switch (wek % 7) {
            case 1:
                Week += "周日";
                break;
            case 2:
                Week += "周一";
                break;
            case 3:
                Week += "周二";
                break;
            case 4:
                Week += "周三";
                break;
            case 5:
                Week += "周四";
                break;
            case 6:
                Week += "周五";
                break;
            case 0:
                Week += "周六";
                break;
        }
        return Week;
    }

    /**
     * Switches the summary to dormitory figures and reloads it for the current session. Both this
     * handler and tv_seetoclass need the session list to be loaded, since they index it with
     * selectPoss.
     */
    @Click
    void tv_seetodormitory() {
        dataType = 1;
        tv_seetodormitory.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.white));
        tv_seetoclass.setBackground(null);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.chat_user_name));
        getClasstemper(getGetStudentGradeList1.get(selectPoss).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());

    }

    @Click
    void tv_seetoclass() {
        dataType = 0;
        tv_seetoclass.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        tv_seetodormitory.setBackground(null);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.white));
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.chat_user_name));
        getClasstemper(getGetStudentGradeList1.get(selectPoss).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());
    }

    /**
     * Only restyles the two tabs for class figures and sets dataType, without reloading. setBT
     * uses it, and so does choosedormitory for the other tab.
     */
    void chooseClass() {
        dataType = 0;
        tv_seetoclass.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        tv_seetodormitory.setBackground(null);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.white));
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.chat_user_name));
    }

    void choosedormitory() {
        dataType = 1;
        tv_seetodormitory.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        tv_seetodormitory.setTextColor(getResources().getColor(R.color.white));
        tv_seetoclass.setBackground(null);
        tv_seetoclass.setTextColor(getResources().getColor(R.color.chat_user_name));
    }


    private String nowTime;

    /**
     * Opens the statistics screen with the current rule, session name, session id and dataType.
     */
    @Click
    void iv_right() {
        startActivity(new Intent(DormitoryAttendanceActivity.this, AtendancestatisticActivity_.class)
                .putExtra("rule_id", ruleId)
                .putExtra("checkCampusName", checkCampusName)
                .putExtra("ruleDayId", ruleDayId)
                .putExtra("type", dataType));
    }

    /**
     * These three tiles open the overview filtered by a status code: re_normal sends "0", re_no
     * sends "1" and re_abnormal sends "2".
     */
    @Click
    void re_normal() {

        intentClassAttendan("0");
    }

    @Click
    void re_abnormal() {
        intentClassAttendan("2");
    }

    @Click
    void re_no() {
        intentClassAttendan("1");
    }

    /**
     * Set by the first-pass isIN when a session is current or later today. getData resets it
     * before each load.
     */
    private boolean ishavaIntime = false;

    /**
     * Shows the loader and hides both result panels, then loads sessions on a worker thread.
     * Outcomes: no current or upcoming session, including an empty list, shows the signed-out
     * panel. Any exception in the request, parsing or time handling shows the no-attendance panel.
     * Otherwise the UI callback builds the tabs and loads either the summary or the dormitory list
     * for the chosen session.
     */
    private void getData() {
        ishavaIntime = false;
        re_loading.setVisibility(View.VISIBLE);
        // A load that found no session left its own view shown; the answer below picks the view.
        rc_nosigin.setVisibility(View.GONE);
        rc_signout.setVisibility(View.GONE);
        setInHaveNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the stored user id and session token as headers. loadList sets them the
                // same way before each page.
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());

                try {
                    ResponseEntity<String> forEntity = ask_service.getDRuleDayPage();
                    final JSONObject object = new JSONObject(forEntity.getBody());
                    JSONArray jsonarry;
                    jsonarry = object.getJSONArray("data");
                    Gson gson = new Gson();
                    getGetStudentGradeList = gson.fromJson(jsonarry.toString(), new TypeToken<List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean>>() {
                    }.getType());

                    getGetStudentGradeList1.addAll(getGetStudentGradeList);
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // This pass picks the first session whose window holds now or starts later
                    // today. It marks that session selected and stops. For call_type 0
                    // the window ends at out_time, otherwise at end_time. If none match,
                    // selectPoss keeps its previous value, 0 on first load.
                    for (int a = 0; a < getGetStudentGradeList1.size(); a++) {
                        if (getGetStudentGradeList1.get(a).getCall_type() == 0) {
                            Date beginTime = formatData(getGetStudentGradeList1.get(a).getStart_time());
                            Date endTime = formatData(getGetStudentGradeList1.get(a).getOut_time());
                            boolean isInTime = isIN(beginTime, endTime);
                            if (isInTime) {
                                getGetStudentGradeList1.get(a).setIsSelect(1);
                                selectPoss = a;
                                break;
                            }
                        } else {
                            Date beginTime = formatData(getGetStudentGradeList1.get(a).getStart_time());
                            Date endTime = formatData(getGetStudentGradeList1.get(a).getEnd_time());
                            boolean isInTime = isIN(beginTime, endTime);
                            if (isInTime) {
                                getGetStudentGradeList1.get(a).setIsSelect(1);
                                selectPoss = a;
                                break;
                            }
                        }
                    }
                    // Keeps the auto-picked index so a "200" result from a child screen reloads
                    // this session.
                    selectResult = selectPoss;


                    // Flags every session as early or past. For example, with sessions
                    // 07:00–08:00, 12:00–13:00 and 21:00–22:00 at 10:00, the first pass picks
                    // index 1, and this pass marks index 0 timed out and indexes 1 and 2 early.
                    // This overload never touches ishavaIntime.
                    for (int a = 0; a < getGetStudentGradeList1.size(); a++) {
                        if (getGetStudentGradeList1.get(a).getCall_type() == 0) {
                            Date beginTime = formatData(getGetStudentGradeList1.get(a).getStart_time());
                            Date endTime = formatData(getGetStudentGradeList1.get(a).getOut_time());
                            isIN(a, beginTime, endTime);
                        } else {
                            Date beginTime = formatData(getGetStudentGradeList1.get(a).getStart_time());
                            Date endTime = formatData(getGetStudentGradeList1.get(a).getEnd_time());
                            isIN(a, beginTime, endTime);
                        }
                    }

                    // ishavaIntime is true only if the first pass matched a session, so false here
                    // means every session has already ended or there are none.
                    if (!ishavaIntime) {
                        setNodataOut();
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // nowTime comes from the server and later goes to the overview
                                // screen as statisticsDate. If byClass or byDorm is missing, the
                                // catch leaves their previous values, which start at 1.
                                tv_time.setText(object.getString("nowTime") + "     " + weeks());
                                nowTime = (object.getString("nowTime"));
                                byClass = object.getInt("byClass");
                                byDorm = object.getInt("byDorm");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            setBT();

                            // The adapter receives this same list object, so later setIsSelect
                            // calls show once it is notified.
                            temperatureAdapter = new TemperatureAdapter(recyclerView, getGetStudentGradeList1);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DormitoryAttendanceActivity.this);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                            recyclerView.setAdapter(temperatureAdapter);
                            recyclerView.scrollToPosition(selectPoss);
                            if (getGetStudentGradeList1 == null || getGetStudentGradeList1.size() == 0) {
                            } else {
                                ruleDayId = getGetStudentGradeList1.get(selectPoss).getId();
                                ruleId = getGetStudentGradeList1.get(selectPoss).getRule_id();
                            }
                            // A call_type 0 session shows the summary cards. Any other type hides
                            // them, shows the dormitory list, hides the patrol icon and loads the
                            // first page.
                            if (getGetStudentGradeList1.get(selectPoss).getCall_type() == 0) {
                                ll_root.setVisibility(View.VISIBLE);
                                ll_manmade.setVisibility(View.GONE);
                                if (getGetStudentGradeList1 == null || getGetStudentGradeList1.size() == 0) {
                                    toastError();
                                } else {
                                    checkTemperatureId = (getGetStudentGradeList1.get(selectPoss).getId());
                                    checkCampusName = (getGetStudentGradeList1.get(selectPoss).getName());
                                    getClasstemper(getGetStudentGradeList1.get(selectPoss).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());
                                }

                            } else {
                                if (getGetStudentGradeList1.get(selectPoss).isTimeEraly()) {
                                    ToastNotime("未到考勤时间");
                                }
                                ll_root.setVisibility(View.GONE);
                                ll_manmade.setVisibility(View.VISIBLE);
                                iv_xungeng.setVisibility(View.GONE);
                                listHelper.refresh();

                            }
                        }
                    });

                } catch (Exception e) {
                    setNodata();
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Maps the two server flags to tab visibility, classdormType and dataType. When both are open
     * it resets to the dormitory view, so selecting another tab through splash switches back to
     * dormitory figures. When both are closed, dataType keeps its last value. Values other than 0
     * or 1 change nothing in this first block.
     */
    void setBT() {

        if (byClass == 1 && byDorm == 1) {
            tv_seetodormitory.setVisibility(View.VISIBLE);
            tv_seetoclass.setVisibility(View.VISIBLE);
            classdormType = 0;
            dataType = 1;

            choosedormitory();
        } else if (byClass == 0 && byDorm == 1) {
            tv_seetodormitory.setVisibility(View.VISIBLE);
            tv_seetoclass.setVisibility(View.GONE);
            classdormType = 1;//班级已关闭
            dataType = 1;
            choosedormitory();
        } else if (byClass == 1 && byDorm == 0) {
            tv_seetodormitory.setVisibility(View.GONE);
            tv_seetoclass.setVisibility(View.VISIBLE);
            classdormType = 2;//宿舍已关闭
            dataType = 0;
            chooseClass();
        } else if (byClass == 0 && byDorm == 0) {
            classdormType = 3;//班级/宿舍都关闭
            tv_seetodormitory.setVisibility(View.GONE);
            tv_seetoclass.setVisibility(View.GONE);

        }

        // The patrol icon follows the selected session's enable_patrol_point. Only 1 shows it.
        if (getGetStudentGradeList1.get(selectPoss).getEnable_patrol_point() == 1) {
            iv_xungeng.setVisibility(View.VISIBLE);
        } else {
            iv_xungeng.setVisibility(View.GONE);
        }

    }


    void ToastNotime(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    // 把当天日期和给定的时刻拼成完整时间
    private Date formatData(String beginTime) {
        // Prefixes today's date to a session time. For example, "07:30" parses as 07:30 today. It
        // needs sdf from getData. On a parse error it returns null, which makes isIN throw, and
        // getData's catch then shows the no-attendance panel.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
            return sdf.parse(dateString + " " + beginTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * Fills the no-attendance panel with today's date and weekday, hides the summary, shows the
     * panel, and runs mViewCome to drop the loader and flash the banner.
     */
    void setNodata() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dateString = sdf.format(date);
        tv_week_nosignin.setText(dateString);
        tv_date_nosignin.setText(weeks());

        ll_root.setVisibility(View.GONE);
        tv_noday.setText("当天无需考勤");
        rc_nosigin.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    /**
     * Same pattern for the signed-out panel, which getData shows when no session is current or
     * upcoming today.
     */
    void setNodataOut() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dateString = sdf.format(date);

        tv_week_signinout.setText(dateString);
        tv_date_signinout.setText(weeks());

        ll_root.setVisibility(View.GONE);
        rc_signout.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    /**
     * Created in getData's UI callback. splash notifies it, and splash can only be reached through
     * its tab clicks.
     */
    private TemperatureAdapter temperatureAdapter;

    /**
     * Built by aniMal. It is run at the end of every summary load, success or failure, to end the
     * loading state.
     */
    private Runnable mViewCome;

    /**
     * Stores the chosen session ids before fetching, so the patrol and overview screens use the
     * same ids.
     */
    private void getClasstemper(int id, int ruleid) {
        ruleDayId = id;
        ruleId = ruleid;
        setInHaveNetWork();
        getStudenttemper(ruleDayId);
    }

    /**
     * Starts the spinner. It then builds mViewCome, which hides the loader, expands the banner if
     * collapsed, and posts its collapse 1500 ms later.
     */
    private void aniMal() {
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(loadingAnimation);
        mViewCome = new Runnable() {

            @Override
            public void run() {
                isLoadingOver = false;
                re_loading.setVisibility(View.GONE);
                if (!umExpand.isExpand()) {
                    umExpand.expand();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        umExpand.collapse();
                        isLoadingOver = true;
                    }
                }, 1500);
            }
        };
    }

    /**
     * Posts to the UI thread because it is called from worker threads. It sets the error banner,
     * then ends the loading state.
     */
    void toastError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                netError();
                mViewCome.run();
            }
        });

    }

    /**
     * Clears the session list before reloading, since getData appends to it.
     */
    @Click
    void tv_spla() {
        getGetStudentGradeList1.clear();
        getData();
    }

    private void netError() {
        tv_splash.setText("出错了，请刷新重试");
        right_icon.setVisibility(View.GONE);
        tv_splash.setTextColor(getResources().getColor(R.color.abnormaltemperature));
    }

    private void netSuccess() {
        right_icon.setVisibility(View.VISIBLE);
        tv_splash.setText("已为您加载最新数据");
        tv_splash.setTextColor(getResources().getColor(R.color.titalbar));

    }

    /**
     * Sets the patrol icon and its tag from the session's early flag. It then requests per-unit
     * counts, and only on success chains getStudentView, so the loader stays until both answers
     * arrive. Any failure shows the error banner.
     */
    private void getStudenttemper(final int ruleDayid) {

        if (getGetStudentGradeList1.get(selectPoss).isTimeEraly()) {
            ToastNotime("未到考勤时间");
            iv_xungeng.setImageResource(R.mipmap.ic_xungengno);
            iv_xungeng.setTag("1");
        } else {
            iv_xungeng.setImageResource(R.mipmap.ic_xungeng);
            iv_xungeng.setTag("2");
        }
        new Thread(new Runnable() {

            public void run() {
                ResponseEntity<String> forEntity = null;
                try {
                    forEntity = ask_service.getDClassView(ruleDayid, dataType);
                    JSONObject object = new JSONObject(forEntity.getBody());
                    final JSONObject jsonObject1 = object.getJSONObject("data");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // signin_full, signin_empty and signin_part feed the normal,
                                // abnormal and "no" tiles. class_count is labelled as dormitories
                                // for dataType 1 and as classes for 0.
                                tv_normal.setText(jsonObject1.getInt("signin_full") + "个");
                                tv_abnormal.setText(jsonObject1.getInt("signin_empty") + "个");
                                tv_no.setText(jsonObject1.getInt("signin_part") + "个");
                                if (dataType == 1) {
                                    tv_classNum.setText("宿舍数  " + jsonObject1.getInt("class_count") + "个");
                                } else if (dataType == 0) {
                                    tv_classNum.setText("班级数  " + jsonObject1.getInt("class_count") + "个");
                                }
                                // getStudentView is @Background, so AndroidAnnotations runs it on
                                // a background thread even though this call comes from the UI
                                // thread.
                                getStudentView(ruleDayid);
                            } catch (JSONException e) {
                                toastError();
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    toastError();
                    e.printStackTrace();
                }


            }

        }).start();
    }


    /**
     * Second summary request, for per-student counts. Only its success shows the success banner
     * and ends the loading state.
     */
    @Background
    void getStudentView(int ruleDayid) {
        ResponseEntity<String> forEntity = null;
        try {
            forEntity = ask_service.getDStudentView(ruleDayid, dataType);
            JSONObject object = new JSONObject(forEntity.getBody());
            final JSONObject jsonObject1 = object.getJSONObject("data");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tv_normalstudentnum.setText(jsonObject1.getInt("signin_count") + "人");
                        tv_abnormalstudentnum.setText(jsonObject1.getInt("nosignin_count") + "人");
                        tv_leavestudentnum.setText(jsonObject1.getInt("askforleave_count") + "人");
                        tv_nostudentnum.setText(jsonObject1.getInt("later_count") + "人");
                        tv_allNum.setText("总人数  " + jsonObject1.getInt("student_count") + "人");
                        netSuccess();
                        mViewCome.run();
                    } catch (JSONException e) {
                        toastError();
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            toastError();
            e.printStackTrace();
        }


    }

    /**
     * Opens the overview without a status filter (null).
     */
    @Click
    void cardView() {
        intentClassAttendan(null);
    }


    /**
     * Uses request code 1 so that onActivityResult can reload when the overview returns "200".
     */
    private void intentClassAttendan(String sinstatus) {
        if (checkTemperatureId != -1)
            startActivityForResult(new Intent(DormitoryAttendanceActivity.this, DormitoryAttendanCeoverviewActivity_.class)
                    .putExtra("ruleDayId", ruleDayId)
                    .putExtra("statisticsDate", nowTime)
                    .putExtra("checkCampusName", checkCampusName)
                    .putExtra("type", dataType)
                    .putExtra("status", sinstatus)
                    .putExtra("classdormType", classdormType)
                    .putExtra("ruleId", ruleId), 1);
    }

    @Click
    void iv_back() {
        finish();
    }


    /**
     * Horizontal session tabs. Tapping one selects it through splash unless its window has passed.
     */
    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.RecyclerHolder> {

        private List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> dataList = new ArrayList<>();


        private Context mContext;

        public TemperatureAdapter(RecyclerView recyclerView, List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> subAccounts) {
            mContext = recyclerView.getContext();
            dataList = subAccounts;
        }

        /**
         * Copies the given list into the held one in place. A null argument leaves the held list
         * unchanged.
         */
        public void setData(List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> list) {
            if (list != null) {
                dataList.clear();
                dataList.addAll(list);
            }

        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_campussignin, parent, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, final int position) {


            // The tab background depends on the session's place in the day. With one session it
            // gets aal. With two, the first gets morning and the second night. With three or more,
            // the first gets morning, the last night and the rest noon. For example, four sessions
            // give morning, noon, noon, night. The outer list is the same object as dataList.
            if (getGetStudentGradeList1.size() == 1) {
                setBack(holder.textView, R.drawable.aal_selector);
            } else if (getGetStudentGradeList1.size() == 2) {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else {
                    setBack(holder.textView, R.drawable.night_selector);
                }
            } else {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else if (position == getGetStudentGradeList1.size() - 1) {
                    setBack(holder.textView, R.drawable.night_selector);
                } else {
                    setBack(holder.textView, R.drawable.noon_selector);
                }
            }

            // Each tab is a third of withRe and 80 px tall. For example, withRe 1040 gives 346 px
            // with integer division.
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(withRe / 3, 80);
            wrapParams.gravity = Gravity.CENTER;
            holder.textView.setLayoutParams(wrapParams);

            // Names over six characters are cut to their first six plus "...".
            if (dataList.get(position).getName().length() > 6) {
                holder.textView.setText(dataList.get(position).getName().substring(0, 6) + "...");
            } else {
                holder.textView.setText(dataList.get(position).getName());
            }
            if (dataList.get(position).getIsSelect() == 1) {
                holder.textView.setTextColor(getResources().getColor(R.color.green));
                holder.textView.setSelected(true);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.textView.setSelected(false);
            }
            // Records the position for onActivityResult's reload before switching.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectResult = position;
                    splash(position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }


        class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout ll_item;

            private RecyclerHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tv_Morning);
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            }
        }


    }

    /**
     * Sets a drawable resource as the tab background.
     */
    private void setBack(TextView textView, int showSaying) {
        textView.setBackground(getResources().getDrawable(showSaying));
    }

    /**
     * Returns true when now lies strictly between begin and end, or when now is before the start
     * (formatData puts it on today's date), so a session later today also counts. Example: now
     * 07:30, start 07:45 gives true. Either way it sets ishavaIntime, which getData reads to choose
     * between the session list and the "signed out" view.
     */
    public boolean isIN(Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.after(begin) && date.before(end)) {
            ishavaIntime = true;
            return true;
        } else if (date.before(begin)) {
            ishavaIntime = true;
            return true;
        }
        return false;
    }

    /**
     * Refuses sessions flagged timed out with a toast. Otherwise it acts only when
     * umExpand.isOver() returns true and ignores the tap when it does not. It then re-marks the
     * tabs and loads the summary or the dormitory list, like getData's callback.
     */
    void splash(int postion) {
        if (!getGetStudentGradeList1.get(postion).isTimeOut()) {
            if (umExpand.isOver()) {
                selectPoss = postion;
                re_loading.setVisibility(View.VISIBLE);
                checkTemperatureId = (getGetStudentGradeList1.get(postion).getId());
                checkCampusName = (getGetStudentGradeList1.get(postion).getName());
                for (int a = 0; a < getGetStudentGradeList1.size(); a++) {
                    if (a == postion) {
                        getGetStudentGradeList1.get(a).setIsSelect(1);
                    } else {
                        getGetStudentGradeList1.get(a).setIsSelect(0);
                    }
                }
                temperatureAdapter.notifyDataSetChanged();

                if (getGetStudentGradeList1.get(postion).getCall_type() == 0) {
                    ll_root.setVisibility(View.VISIBLE);
                    ll_manmade.setVisibility(View.GONE);
                    setBT();
                    // selectPoss was just set to postion, so both indexes refer to the tapped
                    // session.
                    getClasstemper(getGetStudentGradeList1.get(postion).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());
                } else {
                    if (getGetStudentGradeList1.get(selectPoss).isTimeEraly()) {
                        ToastNotime("未到考勤时间");
                    }

                    ruleDayId = (getGetStudentGradeList1.get(postion).getId());
                    ruleId = getGetStudentGradeList1.get(selectPoss).getRule_id();
                    ll_root.setVisibility(View.GONE);
                    ll_manmade.setVisibility(View.VISIBLE);
                    iv_xungeng.setVisibility(View.GONE);
                    listHelper.refresh();
                }
            }

        } else {
            ToastNotime("考勤时间段已过，请到考勤统计中查看考勤结果");

        }

    }


    /**
     * Marks the session at this index early when now is before its start, or timed out when now is
     * after its end. A session in progress gets neither flag. Flags are only ever set, never
     * cleared, so they reflect the last getData.
     */
    public void isIN(int selectPoss, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.before(begin)) {
            getGetStudentGradeList1.get(selectPoss).setTimeEraly(true);
        } else if (date.after(end)) {
            getGetStudentGradeList1.get(selectPoss).setTimeOut(true);
        }
    }

    /**
     * With a network it shows the summary card and banner. Without one it hides them and shows the
     * "暂无网络" panel. It is called before each summary load and each page read.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            cardView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
            re_splash_bottom.setVisibility(View.VISIBLE);
        } else {
            re_splash_bottom.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            tv_nodata_msg.setText("暂无网络");
            cardView.setVisibility(View.GONE);
        }
    }


    /**
     * Both PullList hooks run the runnable immediately on the calling thread, so no thread switch
     * happens here.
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
     * A refresh restarts paging. Loading more uses the last loaded row's dorm_id as the cursor, so
     * a last row with dorm_id 57 sends lastId "57".
     */
    @Override
    public PageDormBean[] readListData(boolean isRefresh) {

        setInHaveNetWork();
        if (isRefresh) {
            listlastId = null;
        } else {
            listlastId = listHelper.getData().get(listHelper.getData().size() - 1).getDorm_id() + "";
        }

        return loadList(isRefresh);
    }

    /**
     * Reuses convertView when possible. Otherwise it builds the AndroidAnnotations Holder_ and
     * lets AutoUtils scale it.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = DormitoryAttendanceActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * A response with status 1 and rows hides the empty panel. With no rows, a refresh shows
     * "暂无数据" and a load-more shows a toast. A response with any other status returns null. The
     * loader is hidden in every case where the request returns.
     */
    PageDormBean[] loadList(boolean isRefresh) {
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        addListParmar();

        ResponseEntity<GetPageDormList> responseEntity = ask_service.pageDorm(params);
        pageRows = null;

        if (responseEntity.getBody().status == 1) {

            pageRows = responseEntity.getBody().data;
            if (pageRows != null && pageRows.length > 0)
                setHintView(View.GONE, View.GONE, View.GONE);
            else {
                if (isRefresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);

                }
            }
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
     * Rebuilt by addListParmar before each page request.
     */
    private LinkedMultiValueMap params;

    /**
     * Builds a fresh parameter map each time, so filters from an earlier request do not leak. For
     * example, dormId "12" with isSubmit 2 sends ruleId, ruledayId, dormId=12, isSubmit=false and
     * keyword, plus lastId when paging.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();
        params.clear();
        params.set("ruleId", ruleId + "");
        params.set("ruledayId", ruleDayId + "");
        if (dormId != null) {
            params.set("dormId", dormId + "");
        }
        if (isSubmit == 1) {
            params.set("isSubmit", "true");
        } else if (isSubmit == 2) {
            params.set("isSubmit", "false");
        }
        if (keyword != null) {
            params.set("keyword", keyword);
        }
        if (listlastId != null) {
            params.set("lastId", listlastId);
        }
    }


    @UiThread
    void setHintView(int listVisibility, int textViewVisibleble, int linearVisibilty) {
        rl_sleep.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-result panel with its "暂无数据" message.
     */
    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * At runtime this is the generated DormitoryAttendanceActivity_, so its name is the key under
     * which the list cache is stored.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName();
    }

    /**
     * Stops the pull-to-refresh indicator. If nothing was loaded it hides the empty panel.
     * Otherwise it keeps the loaded rows and shows a failure toast.
     */
    @UiThread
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
     * One dormitory row, showing building plus dorm name and a called-status badge.
     */
    @EViewGroup(R.layout.item_dorm)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_stau;

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(PageDormBean bean) {
            if (bean != null) {
                tv_name.setText(bean.getBuilding_name() + bean.getDorm_name());
                // Only the string "0" gets the not-called badge. Any other count, such as "3",
                // shows the called badge.
                if (bean.getSubmit_count().equals("0")) {//0未点1已点
                    tv_stau.setText("未点");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_notemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                } else {
                    tv_stau.setText("已点");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_allin));
                    tv_stau.setTextColor(getResources().getColor(R.color.allin));
                }

            }

        }


    }

    /**
     * Opens roll call for the tapped dormitory, using its position directly as the index into the
     * loaded rows.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        startActivityForResult(new Intent(DormitoryAttendanceActivity.this, CalltheRollActivity_.class)
                .putExtra("ruledayId", ruleDayId + "")
                .putExtra("dormId", listHelper.getData().get(i).getDorm_id())
                .putExtra("ruleId", ruleId + "")
                .putExtra("titlename", listHelper.getData().get(i).getBuilding_name() + listHelper.getData().get(i).getDorm_name()), 1);
    }

    /**
     * Reacts to any request code and any result code. A "result" extra of "200" reloads the
     * session in selectResult. A child screen that returns no Intent makes data null, and the
     * catch then ignores the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String qrResult = data.getExtras().getString("result");
            if (qrResult != null) {
                String qrResult1 = data.getExtras().getString("result");
                if (qrResult1 != null && qrResult1.equals("200")) {
                    splash(selectResult);
                }
            }
        } catch (Exception e) {

        }
    }
}
