/*
 * Shows one class's attendance rows for a given rule, rule day and date, and lets the user change
 * row statuses singly or in bulk or open a student's own attendance screen. afterView binds the
 * adapter to the shared row list, prepares two popups, and starts loadList in the background.
 * loadList asks the REST service for the rows, and notifi refills the shared list on the main
 * thread. A status change passes through the status popup and then the confirm popup before
 * updateState or updateStateAll sends it and the list is reloaded. The window attributes in lp are
 * dimmed while a popup is open and restored when it closes.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.ClassAttendanceDetailAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.MultiWaveHeader;
import cc.cybenia.edu.zksc.view.ShapeType;
import cc.cybenia.edu.zksc.view.UpStatePopupWindow;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

/**
 * AndroidAnnotations generates a ClassAttendanceDetailActivity_ subclass that injects the
 * annotated views, extras, prefs, beans and REST service and runs afterView once the views are
 * bound.
 */
@EActivity()
public class ClassAttendanceDetailActivity extends BaseActivity {
    @ViewById
    ImageView select,iv_back;
    @ViewById
    TextView tv_select_num, tv_title_name,tv_changestatu, tv_className,tv_normalNum,tv_abnormalNum,tv_late,tv_noNum,tv_proportion,tv_nodata_msg;
    @Extra
    String checkCampusName,statisticsDate,ruleId;
    /**
     * These extras come from the launching intent. ruleId is a String that loadList parses to an
     * int, so a missing or non-numeric value sends every load down the error path.
     */
    @Extra
    int classId,ruledayId,ruledayIdlast;
    @ViewById
    RelativeLayout re_root,re_loading,  rl_sleep,rl_nodata;
    @ViewById
    RecyclerView recyclerView;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @RestService
    AskForLeaveService ask_service;
    @App
    MyApplication myApp;
    @ViewById
    MultiWaveHeader multiWaveHeader;
    @ViewById
    TextView tv_sleep_msg;
    private ClassAttendanceDetailAdapter adapterClass;
    private UpStatePopupWindow upStatePopupWindow;
    private PopupWindow commentPop;
    private WindowManager.LayoutParams lp;
    private TextView save, cancel,tv_title;
    private View view;

    String recordTime;
    /**
     * The adapter holds this exact list, so it is only ever cleared and refilled in place. Row
     * indexes from the adapter index straight into it.
     */
    private List<AttendBean.DataBean> getStudentListAttendanceBeans=new ArrayList<>();
    /**
     * When set, LISTDATA has already been built, so it reflects only the first successful load.
     */
    boolean isSet = false;
    /**
     * Holds the comma-separated ids for a bulk update; selected ids 12 and 30 become "12,30".
     */
    String idList = "";
    List<AttendBean.DataBean> LISTDATA = new ArrayList<>();

    @AfterViews
    void afterView() {
        // The adapter must exist before loadList, because notifi calls notifyDataSetChanged on it.
        setAdater();
        // The same params object is changed later: alpha 0.4 dims the screen behind a popup and
        // alpha 1 restores it.
        lp = getWindow().getAttributes();
        aniMal();
        // Service setup is called before loadList so the first request uses the prepared service.
        myApp.initService(ask_service);
        loadList();
        upStatePopupWindow = new UpStatePopupWindow(this);

        recyclerView.setNestedScrollingEnabled(false);
        tv_title_name.setText("班级签到详情");
        // Java string concatenation turns a missing "classname" extra into the text "null" before
        // the campus name.
        tv_className.setText(getIntent().getStringExtra("classname")+checkCampusName);
        // The change button stays disabled until at least one row is selected.
        tv_changestatu.setEnabled(false);
        view = View.inflate(this, R.layout.popwindow_comment_hint, null);
        commentPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full brightness comes back only when neither popup is still showing. The confirm popup
        // opens over the status popup, so closing just one of them keeps the dim.
        PopupWindow.OnDismissListener restoreAlpha = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!commentPop.isShowing() && !upStatePopupWindow.isShowing()) {
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            }
        };
        commentPop.setOnDismissListener(restoreAlpha);
        upStatePopupWindow.setOnDismissListener(restoreAlpha);
        save = (TextView) view.findViewById(R.id.save);
        cancel = (TextView) view.findViewById(R.id.cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }
    private void aniMal() {
        ImageView iv_loading = findViewById(R.id.iv_loading);
        Animation op = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(op);
    }


    @Click({R.id.select})
    void select() {
        // The image's tag is the select-all state as a String, "0" for off and "1" for on.
        if (select.getTag().equals("0")) {
            adapterClass.setSelectAll(1);
            select.setImageResource(R.drawable.lan_xuan);
            // The count shown is the size of LISTDATA (rows with status 0, 1 or 2 from the first
            // load), not the number of adapter rows.
            tv_select_num.setText(LISTDATA.size() + "");
            select.setTag("1");
            tv_changestatu.setEnabled(true);
            tv_changestatu.setBackgroundResource(R.drawable.button_shape_common);
        } else {
            setSelect();
        }
    }
    @Click({R.id.iv_back})
    void iv_back(){
        finish();
    }

    @Click({R.id.tv_changestatu})
    void tv_changestatu() {
        // Cleared so that ids from an earlier bulk change are not sent again.
        idList = "";
        upStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setOutsideTouchable(true);
        commentPop.setFocusable(true);
        commentPop.setTouchable(true);
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        upStatePopupWindow.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        upStatePopupWindow.setOnItemClickListener(new UpStatePopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Popup item 4 only closes it. Any other item's position becomes the bulk status;
                // for example, picking 2 calls commentHintPop(0, 0, 1, 2).
                if (position == 4) {
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                    upStatePopupWindow.dismiss();
                } else {
                    commentHintPop(0, 0, 1, position);
                }
            }
        });
    }
    void toast(){
        Toast.makeText(this, "请假状态由系统自动算出，不允许修改", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs off the main thread. On failure it shows a toast and returns without reloading; on
     * success it reloads and clears the selection controls on the main thread.
     */
    @Background
    void updateState(int id, int status) {
        try {
            ask_service.updateStatus(id, status,ruledayId,statisticsDate);
        } catch (Exception e) {
            toastUpdateFailed();
            return;
        }
        loadList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelect();
            }
        });
    }

    private void toastUpdateFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ClassAttendanceDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The selection is reset and the list reloaded whether or not the change succeeds. On any
     * exception a failure toast is also shown.
     */
    @Background
    void updateStateAll(String idList, int status) {
        try {
            ask_service.updateStatusAll(idList, status,ruledayId,statisticsDate);
        } catch (Exception e) {
            toastUpdateFailed();
        }
        setState(status);
    }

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
    private void startDetail(int i) {
        // Rows with status -1 do not open the detail screen. The date goes out under the
        // "recordTime" key.
        if (getStudentListAttendanceBeans.get(i).getStatus()!=-1){

        startActivity(new Intent(this, PersonAttendanceActivity_.class)
                .putExtra("studentId", getStudentListAttendanceBeans.get(i).getStudent_id())
                .putExtra("classId", classId)
                .putExtra("recordTime", statisticsDate)
                .putExtra("ruledayIdlast", ruledayIdlast)
                .putExtra("name", getStudentListAttendanceBeans.get(i).getStudent_name())
                .putExtra("statu", getStudentListAttendanceBeans.get(i).getStatus())
                .putExtra("pic", getStudentListAttendanceBeans.get(i).getPortrait()));
        }

    }

    @UiThread
    public void getNetDataErr() {
        // Hides the loading and empty panels and shows the no-data panel.
        setHintView(View.GONE, View.GONE, View.VISIBLE);
        util.toast("获取数据失败！", -1);
    }

    void setInHaveNetWork() {
        // Shows the loading panel when a network is available, otherwise the "no network" message.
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
    void loadList(){
        // The answer's rows are gathered here; notifi() puts them in the shown list on the main
        // thread.
        List<AttendBean.DataBean> rows = new ArrayList<>();
        // Both headers are read from prefs again before every request, so a changed user or
        // session applies to the next load.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        try {
            ResponseEntity<AttendBean> studentListAtt = ask_service.getStudentListAtt(classId, Integer.parseInt(ruleId), ruledayId, statisticsDate);
            // The rows count only when the body's status is 1 and its data is not null. Otherwise
            // the list is emptied and the "no data" hint is shown.
            if (studentListAtt.getBody().getStatus() == 1&&studentListAtt.getBody().getData()!=null) {
                List<AttendBean.Data2Bean> data2 = studentListAtt.getBody().getData2();
                rows.addAll(studentListAtt.getBody().getData());
                if (data2 != null && data2.size() != 0) {
                    // The rate comes only from the first data2 entry and drives the wave header.
                    startUI(data2.get(0).getRate_count());
                }
                notifi(rows);
                if (rows.size() > 0)
                    setHintView(View.GONE, View.GONE, View.GONE);
                // LISTDATA is built only once, so later reloads don't change the select-all
                // target.
                if (!isSet) {
                    getListData(rows);
                    isSet = true;
                }
            } else {
                notifi(rows);
                setHintText();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_loading.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any exception lands here, including a failed parse of ruleId or a null body. The
            // list is emptied and the error panel replaces the loading one.
            notifi(rows);
            getNetDataErr();
        }

    }
    void getListData(List<AttendBean.DataBean> rows) {
        // Keeps only the given rows with status 0, 1 or 2. Its size is the count shown on
        // select-all, and the target the single-row toggle compares against to decide whether
        // everything is selected.
        LISTDATA.clear();
        for (int i=0;i<rows.size();i++){
            if (rows.get(i).getStatus()==0
                    ||rows.get(i).getStatus()==1
                    ||rows.get(i).getStatus()==2)
            LISTDATA.add(rows.get(i));
        }
    }
    /**
     * Recounted from zero on each single-row toggle rather than adjusted up or down.
     */
    int numPeople = 0;

    /**
     * i is the row index and rowStatus the new status, both used only when k is 0 (single
     * row). For any other k, status is applied to every selected row.
     */
    void commentHintPop(int i, int rowStatus, int k, int status) {
        tv_title.setText("确定修改已选学生的签到状态吗？");
        //取消保存
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lp.alpha = 1;
                getWindow().setAttributes(lp);
                commentPop.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (k == 0) {
                    // Single-row mode sends the id of row i with rowStatus. Only this popup is
                    // dismissed here.
                    updateState(getStudentListAttendanceBeans.get(i).getId(), rowStatus);
                    commentPop.dismiss();
                } else {
                    for (int i = 0; i < getStudentListAttendanceBeans.size(); i++) {
                        if (getStudentListAttendanceBeans.get(i).isSelect()) {
                            // Each selected row's id gets a trailing comma and its status is set
                            // locally. Ids 12 and 30 give "12,30,", and the line below trims it to
                            // "12,30".
                            idList = idList + getStudentListAttendanceBeans.get(i).getId() + ",";
                            getStudentListAttendanceBeans.get(i).setStatus(status);

                        }
                    }
                    // With nothing selected no request is made and the loading panel stays hidden.
                    if (!idList.isEmpty()) {
                        idList = idList.substring(0, idList.length() - 1);
                        re_loading.setVisibility(View.VISIBLE);
                        updateStateAll(idList, status);
                    }
                    commentPop.dismiss();
                }
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        commentPop.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setAnimationStyle(R.style.AnimationFadePop);
        commentPop.setOutsideTouchable(true);
        commentPop.setFocusable(true);
        commentPop.setTouchable(true);
        commentPop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
    }

    @Override
    public void finish() {
        // The caller always gets result code 3 with an empty intent, whether the back icon or the
        // system closed the screen.
        setResult(3,new Intent());
        super.finish();
    }
    void setAdater() {
        numPeople = 0;
        adapterClass = new ClassAttendanceDetailAdapter(this, getStudentListAttendanceBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterClass);
        adapterClass.setOnItemClickListener(new ClassAttendanceDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {


                // Rows with status 3 or 4 can't be changed by hand, so they get a toast instead of
                // the popup.
                if (v.getId() == R.id.ic_address) {
                    if (getStudentListAttendanceBeans.get(position).getStatus()==4||getStudentListAttendanceBeans.get(position).getStatus()==3){
                        toast();
                    }
                    else {
                        upStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        commentPop.setOutsideTouchable(true);
                        commentPop.setFocusable(true);
                        commentPop.setTouchable(true);
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        upStatePopupWindow.showAtLocation(re_root, Gravity.CENTER, 0, 0);
                        upStatePopupWindow.setOnItemClickListener(new UpStatePopupWindow.OnItemClickListener() {
                            @Override
                            public void onClick(int position1) {
                                if (position1 == 4) {
                                    lp.alpha = 1;
                                    getWindow().setAttributes(lp);
                                    upStatePopupWindow.dismiss();
                                } else {
                                    // Single-row mode: the chosen popup position becomes the row's
                                    // new status, and the trailing 3 is ignored when k is 0.
                                    commentHintPop(position, position1, 0, 3);
                                }
                            }
                        });
                    }
                } else if (v.getId() == R.id.ic_call) {
                    startDetail(position);
                } else if (v.getId() == R.id.select) {
                    numPeople = 0;
                    if (getStudentListAttendanceBeans.get(position).isSelect()) {
                        getStudentListAttendanceBeans.get(position).setSelect(false);
                    } else {
                        getStudentListAttendanceBeans.get(position).setSelect(true);
                    }
                    adapterClass.notifyDataSetChanged();
                    for (int i = 0; i < getStudentListAttendanceBeans.size(); i++) {
                        if (getStudentListAttendanceBeans.get(i).isSelect()) {
                            numPeople++;
                        }
                    }
                    // The select-all icon turns on only when the count matches LISTDATA's size.
                    // With 3 changeable rows, selecting all 3 sets tag "1"; deselecting one gives
                    // tag "0" and a count of 2.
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
                }
            }
        });

    }

    @UiThread
    void startUI(int percent) {
        multiWaveHeader.setShape(ShapeType.Oval);
        multiWaveHeader.setScaleY(-1.f);
        // Takes a whole-number percentage; 75 gives progress 0.75 and the text "75%".
        // setScaleY(-1) flips the wave vertically.
        multiWaveHeader.setProgress(percent * 1.000f / 100);
        tv_proportion.setText(percent + "%");

    }


    @UiThread
    void setHintView(int m1, int m2, int m3) {
        re_loading.setVisibility(m1);
        rl_sleep.setVisibility(m2);
        rl_nodata.setVisibility(m3);
    }

    @UiThread
    void notifi(List<AttendBean.DataBean> rows) {
        // This same list was passed to the adapter, so it is emptied and refilled in place rather
        // than replaced.
        getStudentListAttendanceBeans.clear();
        getStudentListAttendanceBeans.addAll(rows);
        adapterClass.notifyDataSetChanged();
    }

    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);

    }

    /**
     * Resets the selection and its controls without reloading. It is used when select-all is
     * turned off and after a single-row update succeeds.
     */
    void setSelect() {
        adapterClass.setSelectAll(0);
        select.setTag("0");
        select.setImageResource(R.drawable.lan_wei);
        tv_select_num.setText("0");
        tv_changestatu.setEnabled(false);
        tv_changestatu.setBackgroundResource(R.drawable.button_shape_gray);
    }

}
