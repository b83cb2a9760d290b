/*
 * Shows one class's dormitory attendance for a rule day and date, and lets the user change the
 * status of one student or of a selected group. afterView builds the adapter and both popups, then
 * starts loadList in the background. loadList calls one of two list endpoints and hands the
 * results to UI-thread methods that refill the shared row list, draw the rate header and toggle
 * the empty panel. Selection state is spread across the select icon's tag, each bean's isSelect
 * flag, LISTDATA, numPeople and the enabled state of the change button, so these must be updated
 * together. A status change goes from the chooser popup to the confirm popup, then to a background
 * update, after which the list is reloaded.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.DorAttendanceDetailAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.MultiWaveHeader;
import cc.cybenia.edu.zksc.view.ShapeType;
import cc.cybenia.edu.zksc.view.UpStatePopupWindowAttendance;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.springframework.http.ResponseEntity;

/**
 * AndroidAnnotations generates a subclass that injects the annotated fields and extras and calls
 * afterView once the views are bound.
 */
@EActivity
public class DormitoryAttendanceDetailActivity extends BaseActivity {

    /**
     * The adapter is given this same list instance, so it changes only in notifi(), on the UI
     * thread, emptied and refilled together with the adapter's notify.
     */
    private List<AttendBean.DataBean> getStudentListAttendanceBeans = new ArrayList<>();
    @org.androidannotations.annotations.ViewById
    TextView tv_title_name;
    @org.androidannotations.annotations.ViewById
    ImageView iv_back;
    @org.androidannotations.annotations.ViewById
    TextView tv_className;
    @org.androidannotations.annotations.ViewById
    TextView tv_changestatu;
    /**
     * Its tag string holds the select-all state: "0" means none or only some rows are selected,
     * "1" means every eligible row is selected; select() branches on it.
     */
    @org.androidannotations.annotations.ViewById
    ImageView select;
    @org.androidannotations.annotations.ViewById
    TextView tv_select_num;
    @org.androidannotations.annotations.ViewById
    RelativeLayout re_root;
    @org.androidannotations.annotations.ViewById
    RelativeLayout rl_nodata;
    @org.androidannotations.annotations.ViewById
    TextView tv_nodata_msg;
    @org.androidannotations.annotations.ViewById
    RelativeLayout re_loading;
    @org.androidannotations.annotations.ViewById
    TextView tv_proportion;
    @org.androidannotations.annotations.ViewById
    TextView tv_late;
    @org.androidannotations.annotations.ViewById
    TextView tv_noNum;
    @org.androidannotations.annotations.ViewById
    TextView tv_normalNum;
    @org.androidannotations.annotations.ViewById
    TextView tv_abnormalNum;
    @org.androidannotations.annotations.ViewById
    RelativeLayout rl_sleep;
    @org.androidannotations.annotations.ViewById
    RecyclerView recyclerView;
    @org.androidannotations.annotations.ViewById
    MultiWaveHeader multiWaveHeader;
    @org.androidannotations.rest.spring.annotations.RestService
    AskForLeaveService ask_service;
    @org.androidannotations.annotations.sharedpreferences.Pref
    MyPrefs_ prefs;
    @org.androidannotations.annotations.Bean
    AndroidUtil util;
    /**
     * Window attributes whose alpha is set to 0.4 to dim the screen while a popup shows, and back
     * to 1.0 on the dismiss and confirm paths.
     */
    private WindowManager.LayoutParams lp;
    @org.androidannotations.annotations.App
    MyApplication myApp;
    @org.androidannotations.annotations.ViewById
    TextView tv_sleep_msg;
    private TextView tv_title;

    private TextView save;
    private TextView cancel;
    private PopupWindow commentPop;
    private View view;

    /**
     * Chooser built with three status labels; its item listener is replaced each time it opens,
     * and a callback value of 4 restores the alpha and dismisses it.
     */
    private UpStatePopupWindowAttendance upStatePopupWindow;
    private DorAttendanceDetailAdapter adapterClass;
    @org.androidannotations.annotations.Extra
    String checkCampusName;
    @org.androidannotations.annotations.Extra
    int classId;
    @org.androidannotations.annotations.Extra
    String statisticsDate;
    /**
     * Kept as a string and parsed with Integer.parseInt in loadList; a non-numeric value ends up
     * in that method's catch, which shows the error state.
     */
    @org.androidannotations.annotations.Extra
    String ruleId;
    @org.androidannotations.annotations.Extra
    int ruledayId;
    @org.androidannotations.annotations.Extra
    String recordTime;
    /**
     * Zero selects the class-list endpoint in loadList, any other value the other endpoint; it is
     * also handed to the adapter.
     */
    @org.androidannotations.annotations.Extra
    int type;
    @org.androidannotations.annotations.Extra
    int ruledayIdlast;
    /**
     * Guards getListData so LISTDATA is taken only from the first successful load; later reloads
     * do not change it.
     */
    boolean isSet = false;
    /**
     * Comma-joined ids for the batch update, rebuilt from empty each time the change button is
     * tapped.
     */
    String idList = "";
    /**
     * Rows whose status is 0, 1 or 2. Its size is the count shown by select-all and the target
     * numPeople must reach for the select icon to show all selected.
     */
    List<AttendBean.DataBean> LISTDATA = new ArrayList<>();
    int numPeople = 0;

    @org.androidannotations.annotations.AfterViews
    void afterView() {
        // Creates the adapter over the shared row list, which notifi later refills in place.
        setAdater();
        iv_back.setImageResource(R.mipmap.ic_temperature_back);
        lp = getWindow().getAttributes();
        aniMal();
        myApp.initService(ask_service);
        loadList();

        // Assigned after loadList has started, but it is only used from click handlers, which need
        // the view to be on screen.
        upStatePopupWindow = new UpStatePopupWindowAttendance(this, "正常", "迟到", "缺勤");
        recyclerView.setNestedScrollingEnabled(false);
        tv_title_name.setText("考勤详情");
        // The class name comes straight from the intent under "classname", not from an @Extra
        // field, and is joined to the campus name with no separator.
        tv_className.setText(getIntent().getStringExtra("classname")+checkCampusName);
        tv_changestatu.setEnabled(false);//改状态按钮禁用

        // The confirm popup is built once and reused; commentHintPop sets fresh save and cancel
        // listeners on it each time it is shown.
        view = View.inflate(this, R.layout.popwindow_comment_hint, null);
        commentPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        save = (TextView) view.findViewById(R.id.save);
        cancel = (TextView) view.findViewById(R.id.cancel);
        tv_title = view.findViewById(R.id.tv_title);
    }

    /**
     * 菊花
     */
    private void aniMal() {
        ImageView ania = (ImageView) findViewById(R.id.iv_loading);
        ania.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
    }

    @org.androidannotations.annotations.Click(R.id.ll_select)
    void select() {
        // Select-all marks rows through the adapter, and the count shown is LISTDATA.size(), the
        // eligible rows, not the full list size.
        if (select.getTag().equals("0")) {
            // 全选
            adapterClass.setSelectAll(1);
            select.setImageResource(R.drawable.lan_xuan);
            tv_select_num.setText(LISTDATA.size() + "");
            select.setTag("1");
            //改状态按钮开启
            tv_changestatu.setEnabled(true);
            tv_changestatu.setBackgroundResource(R.drawable.button_shape_common);
        } else {
            setSelect();
        }
    }

    @org.androidannotations.annotations.Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @org.androidannotations.annotations.Click(R.id.tv_changestatu)
    void tv_changestatu() {
        // Cleared here so the save handler in commentHintPop appends the selected ids to an empty
        // string.
        idList = "";
        upStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setOutsideTouchable(true); //允许外部触摸（会关闭窗口）
        commentPop.setFocusable(true);  //设置窗口可获得焦点
        commentPop.setTouchable(true);//设置可触摸

        // 设置背景半透明
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        upStatePopupWindow.showAtLocation(re_root,
                Gravity.CENTER, 0, 0);
        // Batch path: any value other than 4 goes to confirmation with type 1, and the value
        // chosen becomes the new status for all selected rows.
        upStatePopupWindow.setOnItemClickListener(new UpStatePopupWindowAttendance.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 4) {
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                    upStatePopupWindow.dismiss();
                } else {
                    // In the batch path commentHintPop ignores its first two arguments; only the
                    // last one, the chosen status, is used.
                    commentHintPop(0, 0, 1, position);
                }
            }
        });
    }

    /**
     * Shown when the address icon is tapped on a row whose status is 4; that status cannot be
     * changed from this screen.
     */
    void toast() {
        Toast.makeText(this, "请假状态由系统自动算出，不允许修改", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends one row's change, then reloads the list and clears the selection UI; both calls post
     * their work onward and do not block this thread.
     */
    @Background
    void updateState(int id, int status) {
        ask_service.updateDStatus(id, status, ruledayId, statisticsDate);

        loadList();
        setSelect();
    }

    /**
     * The save handler has already set the new status on the selected beans, so on failure the
     * reload brings back the server's values and the selection is cleared.
     */
    @Background
    void updateStateAll(String idList, int status) {
        try {
            ask_service.updateDStatusAll(idList, status, ruledayId,statisticsDate);
            setState(status);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DormitoryAttendanceDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            });
            loadList();
            setSelect();
        }
    }

    /**
     * Redraws the locally updated statuses at once, resets the selection widgets to the unselected
     * state, then reloads from the server.
     */
    @UiThread
    void setState(int status) {
        adapterClass.notifyDataSetChanged();
        adapterClass.setSelectAll(0);
        select.setImageResource(R.drawable.lan_wei);
        tv_select_num.setText("0");
        tv_changestatu.setEnabled(false);
        select.setTag("0");
        tv_changestatu.setBackgroundResource(R.drawable.button_shape_gray);
        loadList();
    }

    /**
     * Rows with status -1 open nothing. The "recordTime" extra sent to the detail screen carries
     * statisticsDate, not this screen's recordTime extra.
     */
    private void startDetail(int position) {
        if (getStudentListAttendanceBeans.get(position).getStatus() != -1) {
            startActivity(new Intent(this, PersonDAttendanceActivity_.class)
                    .putExtra("studentId", getStudentListAttendanceBeans.get(position).getStudent_id())
                    .putExtra("classId", classId)
                    .putExtra("type", type)
                    .putExtra("recordTime", statisticsDate)
                    .putExtra("ruledayIdlast", ruledayIdlast)
                    .putExtra("name", getStudentListAttendanceBeans.get(position).getStudent_name())
                    .putExtra("statu", getStudentListAttendanceBeans.get(position).getStatus())
                    .putExtra("pic", getStudentListAttendanceBeans.get(position).getPortrait()));
        }

    }

    @UiThread
    public void getNetDataErr() {
        setHintView(View.GONE, View.GONE, View.VISIBLE);
        util.toast("获取数据失败！", -1);
    }

    /**
     * 判断 网络
     */
    @Background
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

    @Background
    void loadList() {
        List<AttendBean.DataBean> rows = new ArrayList<>();
        // The user and session headers are read from prefs on every load, so each request uses the
        // current login values.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<AttendBean> listcstudistr;
            if (type == 0) {
                // Both endpoints take the same arguments; only the path chosen by type differs.
                listcstudistr = ask_service.getCStudentListAttendance(classId, type, Integer.parseInt(ruleId), ruledayId, statisticsDate);
            } else {
                listcstudistr = ask_service.getWStudentListAttendance(classId, type, Integer.parseInt(ruleId), ruledayId, statisticsDate);
            }

            // Success needs both status 1 and non-null data. Any other body shows the "暂无数据" panel
            // and an empty list.
            if (listcstudistr.getBody().getStatus() == 1 && listcstudistr.getBody().getData() != null) {
                // The first data2 entry's rate_count, a percentage, drives the wave header; when
                // data2 is null or empty the header keeps its previous value.
                List<AttendBean.Data2Bean> data2Beans = listcstudistr.getBody().getData2();
                rows.addAll(listcstudistr.getBody().getData());
                if (data2Beans != null && data2Beans.size() != 0) {
                    startUI(data2Beans.get(0).getRate_count());
                }
                // rows is a fresh local list, so the shared list the adapter holds is only
                // replaced inside notifi on the UI thread.
                notifi(rows);
                if (rows.size() > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                }
                // On the first successful load, the eligible rows used for select-all counting are
                // captured here.
                if (!isSet) {
                    getListData(rows);
                    isSet = true;
                }

            } else {
                notifi(rows);
                setHintText();
            }

            // The loading overlay is hidden after both the success and the no-data branches; the
            // catch path leaves it to getNetDataErr.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_loading.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any failure, including a request error, a bad ruleId or a missing body, gives an
            // empty list plus the error toast.
            notifi(rows);
            getNetDataErr();
        }
    }

    //选择满足条件的
    void getListData(List<AttendBean.DataBean> rows) {
        // Example: statuses 0, 3, 2, -1, 1 keep three rows, so select-all then shows 3.
        LISTDATA.clear();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getStatus() == 0
                    || rows.get(i).getStatus() == 1
                    || rows.get(i).getStatus() == 2) {
                LISTDATA.add(rows.get(i));
            }
        }
    }

    /**
     * 修改状态确认弹窗
     */
    void commentHintPop(final int position, final int status, final int type, final int statu) {
        tv_title.setText("确定修改考勤状态吗？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                commentPop.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This type is the parameter, which hides the activity's type field: 0 means the
                // single-row update, any other value the batch update.
                if (type == 0) {
                    updateState(getStudentListAttendanceBeans.get(position).getId(), status);
                    commentPop.dismiss();
                } else {
                    for (int i = 0; i < getStudentListAttendanceBeans.size(); i++) {
                        if (getStudentListAttendanceBeans.get(i).isSelect()) {
                            // Example: selected ids 12 and 15 build "12,15,", and the substring
                            // below trims the trailing comma to "12,15".
                            idList = idList + getStudentListAttendanceBeans.get(i).getId() + ",";
                            // Statuses are changed locally before the request, so setState can
                            // redraw them right away on success.
                            getStudentListAttendanceBeans.get(i).setStatus(statu);
                        }
                    }
                    idList = idList.substring(0, idList.length() - 1);
                    re_loading.setVisibility(View.VISIBLE);
                    updateStateAll(idList, statu);
                    commentPop.dismiss();
                }
                // The dim is removed after either path, while the chooser popup's own dismissal is
                // left to the chooser.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        commentPop.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setAnimationStyle(R.style.AnimationFadePop);
        commentPop.setOutsideTouchable(true); //允许外部触摸（会关闭窗口）
        commentPop.setFocusable(true);  //设置窗口可获得焦点
        commentPop.setTouchable(true);//设置可触摸
        commentPop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
    }

    /**
     * 返回 上个界面
     */
    @Override
    public void finish() {
        // Every exit from this screen, including the back arrow, returns result code 3 with an
        // empty intent.
        Intent intent = new Intent();
        setResult(3, intent);
        super.finish();
    }

    @UiThread
    void setAdater() {
        numPeople = 0;
        adapterClass = new DorAttendanceDetailAdapter(this, getStudentListAttendanceBeans, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterClass);
        adapterClass.setOnItemClickListener(new DorAttendanceDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // Icons on each row are told apart by view id: the address icon changes status,
                // the call icon and photo open the detail screen, and the checkbox toggles
                // selection.
                if (view.getId() == R.id.ic_address) {
                    if (getStudentListAttendanceBeans.get(position).getStatus() != 4) {
                        upStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        commentPop.setOutsideTouchable(true); //允许外部触摸（会关闭窗口）
                        commentPop.setFocusable(true);  //设置窗口可获得焦点
                        commentPop.setTouchable(true);//设置可触摸

                        // 设置背景半透明
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        upStatePopupWindow.showAtLocation(re_root,
                                Gravity.CENTER, 0, 0);
                        upStatePopupWindow.setOnItemClickListener(new UpStatePopupWindowAttendance.OnItemClickListener() {
                            @Override
                            public void onClick(int statu) {
                                if (statu == 4) {
                                    lp.alpha = 1.0f;
                                    getWindow().setAttributes(lp);
                                    upStatePopupWindow.dismiss();
                                } else {
                                    // Single-row path: statu, the value chosen in the chooser, is
                                    // passed as the new status; the last argument is not used in
                                    // this path.
                                    commentHintPop(position, statu, 0, 3);
                                }

                            }
                        });
                    } else {
                        toast();
                    }
                } else if (view.getId() == R.id.ic_call) {
                    startDetail(position);
                } else if (view.getId() == R.id.select) {
                    // The count is rebuilt from scratch on every toggle instead of being adjusted
                    // by one, so it stays in step with the beans' flags.
                    numPeople = 0;
                    if (getStudentListAttendanceBeans.get(position).isSelect()) {
                        getStudentListAttendanceBeans.get(position).setSelect(false);
                    } else {
                        getStudentListAttendanceBeans.get(position).setSelect(true);
                    }
                    adapterClass.notifyDataSetChanged();
                    for (int i = 0; i < getStudentListAttendanceBeans.size(); i++) {
                        if (getStudentListAttendanceBeans.get(i).isSelect()) {
                            numPeople = numPeople + 1;
                        }
                    }
                    // Example: with three eligible rows, two selected shows tag "0" and the empty
                    // icon, and a third selection switches to tag "1".
                    if (numPeople == LISTDATA.size()) {
                        select.setImageResource(R.drawable.lan_xuan);
                        select.setTag("1");
                    } else {
                        select.setImageResource(R.drawable.lan_wei);
                        select.setTag("0");
                    }
                    tv_select_num.setText(numPeople + "");
                    // The change button is enabled only while at least one row is selected.
                    if (numPeople == 0) {
                        tv_changestatu.setEnabled(false);
                        tv_changestatu.setBackgroundResource(R.drawable.button_shape_gray);
                    } else {
                        tv_changestatu.setEnabled(true);
                        tv_changestatu.setBackgroundResource(R.drawable.button_shape_common);
                    }
                } else if (view.getId() == R.id.iv_photo) {
                    startDetail(position);
                }
            }
        });
    }

    @UiThread
    void startUI(int rate) {
        multiWaveHeader.setShape(ShapeType.Oval);
        // Flips the header vertically. progress is a fraction: rate 75 gives 0.75 and the label
        // "75%".
        multiWaveHeader.setScaleY(-1f);
        multiWaveHeader.setProgress(rate * 1f / 100);
        tv_proportion.setText(rate + "%");
    }

    /**
     * 是否显示 无数据界面
     */
    @UiThread
    void setHintView(int loadingVisibility, int nodataVisibility, int sleepVisibility) {
        rl_sleep.setVisibility(View.GONE);
    }

    @UiThread
    void notifi(List<AttendBean.DataBean> rows) {
        // Refills the list instance the adapter holds in place, so the adapter sees the new rows
        // without being recreated.
        getStudentListAttendanceBeans.clear();
        getStudentListAttendanceBeans.addAll(rows);
        adapterClass.notifyDataSetChanged();
    }

    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }



    @UiThread
    void setSelect() {
        // Resets selection in the adapter and the header; setting the tag to "0" makes the next
        // tap on the select area select all again.
        adapterClass.setSelectAll(0);
        select.setTag("0");
        select.setImageResource(R.drawable.lan_wei);
        tv_select_num.setText("0");
        tv_changestatu.setEnabled(false);
        tv_changestatu.setBackgroundResource(R.drawable.button_shape_gray);
    }
}
