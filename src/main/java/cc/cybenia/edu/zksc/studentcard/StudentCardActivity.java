/*
 * Shows one student's card, found by a card id that starts as an extra and is replaced when an NFC
 * tag is scanned. A background call loads the student. setStudentInfo fills the header and shows
 * each button only when its permission flag is set. getLeaveInfo then shows a leave record if
 * there is one; otherwise it falls back to not-stay data with its list of dates. The confirm
 * button sends either the leave id (actionId) or the not-stay id (partakeId), chosen by whether
 * partakeId is still -1. Background methods change views only through @UiThread helpers.
 */
package cc.cybenia.edu.zksc.studentcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.view.MyScrollView;
import cc.cybenia.edu.zksc.activity.AskForLeaveActivity_;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.IllegalActivity_;
import cc.cybenia.edu.zksc.activity.IndentificationActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Detail;
import cc.cybenia.edu.zksc.entity.HolidayOutSchool;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.ReqResult;
import cc.cybenia.edu.zksc.http.StudentCard;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class StudentCardActivity extends BaseActivity {
    @org.androidannotations.annotations.ViewById(R.id.tv_back)
    TextView tv_back;
    @org.androidannotations.annotations.ViewById(R.id.rl_root)
    RelativeLayout rl_root;
    @org.androidannotations.annotations.ViewById(R.id.tv_confirm)
    TextView tv_confirm;// 确认进出校
    @org.androidannotations.annotations.ViewById(R.id.tv_line)
    TextView tv_line;
    @org.androidannotations.annotations.ViewById(R.id.title_bar)
    RelativeLayout title_bar;
    @org.androidannotations.annotations.ViewById(R.id.ll_askforleave_content)
    LinearLayout ll_askforleave_content; // 出校信息
    @org.androidannotations.annotations.ViewById(R.id.iv_close)
    ImageView iv_close;

    @org.androidannotations.annotations.ViewById(R.id.rl_reward)
    RelativeLayout rl_reward;
    @org.androidannotations.annotations.ViewById(R.id.rl_illegal)
    RelativeLayout rl_illegal;
    @org.androidannotations.annotations.ViewById(R.id.rl_leave)
    RelativeLayout rl_leave;
    @org.androidannotations.annotations.ViewById(R.id.ll_time_list)
    LinearLayout ll_time_list; // 时间列表
    @org.androidannotations.annotations.ViewById(R.id.iv_spinner_time)
    ImageView iv_spinner_time; // 上下时间列表箭头


    @org.androidannotations.annotations.ViewById(R.id.tv_class_name)
    TextView tv_class_name;
    @org.androidannotations.annotations.ViewById(R.id.tv_student_name)
    TextView tv_student_name;
    @org.androidannotations.annotations.ViewById(R.id.tv_student_sex)
    TextView tv_student_sex;
    @org.androidannotations.annotations.ViewById(R.id.tv_last_leave_school_time)
    TextView tv_last_leave_school_time;
    @org.androidannotations.annotations.ViewById(R.id.tv_type_hint)
    TextView tv_type_hint;
    @org.androidannotations.annotations.ViewById(R.id.tv_time_hint)
    TextView tv_time_hint;
    @org.androidannotations.annotations.ViewById(R.id.tv_leave_type)
    TextView tv_leave_type;

    @org.androidannotations.annotations.ViewById(R.id.iv_portrait)
    CircleImageView iv_portrait;
    @org.androidannotations.annotations.ViewById(R.id.scroll_view)
    MyScrollView scrollView;
    @org.androidannotations.annotations.ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;

    /**
     * Card id of the student being shown; setCode replaces it when a different card is scanned.
     */
    @org.androidannotations.annotations.Extra
    String studentCardId;

    @org.androidannotations.annotations.sharedpreferences.Pref
    MyPrefs_ prefs;

    @org.androidannotations.annotations.App
    MyApplication app;
    /**
     * Used as a color and also compared by value in setStatusBar to choose the status bar icon
     * style.
     */
    private String greenColor = "#35ae7f";
    @org.androidannotations.annotations.Bean
    StudentService service;
    @org.androidannotations.annotations.Bean
    AskForLeaveService ask_service;
    @org.androidannotations.annotations.Bean
    AndroidUtil utils;
    /**
     * Set by a successful background fetch; the leave, reward and illegal handlers read it, so
     * they need a fetch to have finished.
     */
    Student student;

    /**
     * True while the date list is collapsed to its first three rows.
     */
    boolean isUp = true;

    @org.androidannotations.annotations.UiThread
    void refresView() {
    }


    /**
     * Starts with the green header, re-checks the header colors on every scroll, and then loads
     * the student for the current card id.
     */
    void initData() {
        setStatusBar(greenColor);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                changeStatuesBar("setOnScrollListener");
            }
        });
        getStudentInfo();
    }

    @org.androidannotations.annotations.Click(R.id.tv_back)
    void tv_back() {
        // priorityType 0 here, while the reward and illegal screens get 1.
        Intent intent = new Intent(StudentCardActivity.this, IndentificationActivity_.class);
        intent.putExtra("studentCardId", studentCardId);
        intent.putExtra("priorityType", 0);
        startActivity(intent);
    }

    /**
     * isStays is "1" only when dormitoryId parses to a positive number: "12" gives "1", while "0"
     * or an empty value keeps "0".
     */
    @org.androidannotations.annotations.Click(R.id.rl_leave)
    void rl_leave() {
        Intent intent = new Intent(StudentCardActivity.this, AskForLeaveActivity_.class);
        String isStays = "0"; // 0 1
        if (!TextUtils.isEmpty(student.dormitoryId)) {
            if (Integer.parseInt(student.dormitoryId) > 0) {
                isStays = "1";
            }
        }
        intent.putExtra("from", "studentCard");
        intent.putExtra("actionid",-1);
        intent.putExtra("isStays", isStays);
        intent.putExtra("studentNames", student.name);
        intent.putExtra("clazzIds", student.clazzId);
        intent.putExtra("studentIds", student.id + "");
        intent.putExtra("dormIds", student.dormitoryId);
        intent.putExtra("studentClazzName", student.clazzName);
        startActivity(intent);
    }

    @org.androidannotations.annotations.Click(R.id.rl_reward)
    void rl_reward() {
        startActivity("个人奖励");
    }

    @org.androidannotations.annotations.Click(R.id.rl_illegal)
    void rl_illegal() {
        startActivity("个人违规");
    }

    /**
     * Overloads Activity.startActivity by taking a String. It wraps the current student as a
     * one-item selected list and builds a Data from clazzId and clazzName to serve as its clazz.
     * This changes the shared student object itself.
     */
    void startActivity(String listType) {
        Intent intent = new Intent(StudentCardActivity.this, IllegalActivity_.class);
        intent.putExtra("count", 1);
        List<Student> students = new ArrayList<>();
        student.isSelected = true;
        Data data = new Data();
        data.id = student.clazzId;
        data.name = student.clazzName;
        student.clazz = data;
        students.add(student);
        intent.putExtra("priorityType", 1);
        intent.putExtra("rawStudents", (Serializable) students);
        intent.putExtra("listType", listType);
        intent.putExtra("studentCardId",studentCardId);
        startActivity(intent);
    }

    /**
     * Closes with a fade, the same as the back key.
     */
    @org.androidannotations.annotations.Click(R.id.iv_close)
    void iv_close() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Back finishes with a fade; every other key keeps the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Converts the tag id to a decimal string. For bytes {0x12, 0x34}, bytesToHexString gives
     * "3412", which parses as 0x3412 = 13330. A missing id gives null, and parseLong(null, 16)
     * throws NumberFormatException. More than 16 hex digits, or a value above Long.MAX_VALUE, also
     * throws. Both cases reach the toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] data = intent.getByteArrayExtra(android.nfc.NfcAdapter.EXTRA_ID);
        String risId = bytesToHexString(data);
        try {
            String id = String.valueOf(Long.parseLong(risId, 16));
            setCode(id);
        } catch (NumberFormatException e) {
            utils.toast("无法识别信息！", -1);
            e.printStackTrace();
        }

    }

    /**
     * Scanning the same card again does nothing. A new card resets partakeId to -1, so confirm
     * uses the leave path until not-stay data sets it. It also re-enables confirm, which a
     * successful confirm leaves disabled.
     */
    public void setCode(String newStudentCardId) {
        if (!TextUtils.isEmpty(newStudentCardId)) {
            if (newStudentCardId.length() == 0) {
                utils.toast("无法识别信息！", -1);
                return;
            }

            if (!studentCardId.equals(newStudentCardId)) {
                studentCardId = newStudentCardId;
                partakeId = -1;
                getStudentInfo(newStudentCardId);
                setClickable(true);
            }
        } else {
            utils.toast("无法识别信息！", -1);
        }
    }

    /**
     * Stricter than the no-argument load: a scanned student is shown only if identity or
     * askForLeaveOut is granted. Otherwise the earlier student stays on screen. The headers are
     * set again before every call because the injected service is shared with other requests.
     */
    @org.androidannotations.annotations.Background
    void getStudentInfo(String newStudentCardId) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<StudentCard> entity = service.getStudentDetail(newStudentCardId);
            // Status 1 means success; any other status shows the server's reason text.
            if (entity.getBody().status == 1) {
                if (entity.getBody().data != null) {
                    if (entity.getBody().data.permission != null) {
                        if (entity.getBody().data.permission.identity||
                                entity.getBody().data.permission.askForLeaveOut) {
                            student = entity.getBody().data;
                            setStudentInfo(entity.getBody().data);
                            getLeaveInfo(entity.getBody().data.id);
                        } else {
                            utils.toast("无权操作该学生信息~", -1);
                        }
                    } else {
                        utils.toast("无权操作该学生信息~", -1);
                    }
                } else {
                    utils.toast("无权操作该学生信息~", -1);
                }
            } else {
                utils.toast(entity.getBody().reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("请求服务器失败", -1);
        }
    }

    /**
     * Returns null for a null or empty array. Each byte is written low nibble first, and then the
     * whole string is reversed, so the result is ordinary hex of the bytes in reverse order:
     * {0x12, 0x34} builds "2143" and reverses to "3412".
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[1] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[0] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        stringBuilder.reverse();
        return stringBuilder.toString();
    }

    /**
     * Compares tv_line's y position in the window with the status bar height plus the title bar
     * height. With 60 + 120 = 180, a line at y 200 keeps the green header with white text and a
     * white close icon. At y 150 the line has scrolled under the bar, so the header turns white
     * with black text and a dark icon.
     */
    void changeStatuesBar(String from) {
        int[] location = new int[2];
        tv_line.getLocationInWindow(location);
        int resultH = utils.getStatusBarHeight() + title_bar.getHeight();
        if (location[1] >= resultH) {
            setStatusBar(greenColor);
            tv_back.setTextColor(Color.parseColor("#ffffff"));
            iv_close.setImageResource(R.drawable.student_card_close_w);
        } else {
            setStatusBar("#ffffff");
            tv_back.setTextColor(Color.parseColor("#000000"));
            iv_close.setImageResource(R.drawable.student_card_close_b);
        }
    }

    /**
     * Expanding shows every row. Collapsing shows only indices 0 to 2, the same rule setLeaveData
     * and setNotStayData use when they build the list.
     */
    @org.androidannotations.annotations.Click(R.id.iv_spinner_time)
    void iv_spinner_time() {
        if (isUp) {
            isUp = false;
            iv_spinner_time.setImageResource(R.drawable.student_card_up);
            for (int i = 0; i < ll_time_list.getChildCount(); i++) {
                ll_time_list.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } else {
            isUp = true;
            iv_spinner_time.setImageResource(R.drawable.student_card_down);
            for (int i = 0; i < ll_time_list.getChildCount(); i++) {
                if (i < 3) {
                    ll_time_list.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    ll_time_list.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * First load, using the card id from the extra. It only needs permission to be non-null,
     * unlike the scan variant.
     */
    @org.androidannotations.annotations.Background
    void getStudentInfo() {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            Log.i("TAG","studentCardId==="+studentCardId);
            ResponseEntity<StudentCard> entity = service.getStudentDetail(studentCardId);
            if (entity.getBody().status == 1) {
                if (entity.getBody().data != null && entity.getBody().data.permission != null) {
                    student = entity.getBody().data;
                    setStudentInfo(entity.getBody().data);
                    getLeaveInfo(entity.getBody().data.id);
                } else {
                    utils.toast("无权操作该学生信息~", -1);
                }
            } else {
                utils.toast(entity.getBody().reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("请求服务器失败", -1);
        }
    }

    /**
     * Only a leave detail with a non-empty from value is shown. A null body, a result other than
     * 1, a null detail or an empty from all fall back to the not-stay lookup. An exception only
     * shows a toast and does not fall back.
     */
    @org.androidannotations.annotations.Background
    void getLeaveInfo(int studentId) {
        app.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<HolidayOutSchool> entity = ask_service.getStudentVacateMsgs(studentId);
            if (entity.getBody() != null) {
                if (entity.getBody().result == 1) {
                    if (entity.getBody().detail != null) {
                        if (!TextUtils.isEmpty(entity.getBody().detail.from)) {
                            setLeaveData(entity.getBody().detail);
                        }else {
                            getNotStayInfo(studentId+"");
                        }

                    } else {
                        getNotStayInfo(studentId+"");
                    }
                }else {
                    getNotStayInfo(studentId+"");
                }
            } else {
                getNotStayInfo(studentId+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("请求服务器失败", -1);
        }
    }

    /**
     * The section stays visible only when status is 1 and data is present; every other reply hides
     * it.
     */
    @org.androidannotations.annotations.Background
    void getNotStayInfo(String  studentId) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        Log.i("TAG","studentId==="+studentId);
        try {
            ResponseEntity<ReqResult> result = service.getNotStayInfo(studentId);
            if (result.getBody().status==1){
                if (result.getBody().data!=null){
                    setNotStayData(result.getBody().data);
                }else {
                    setNoStayInfo(View.GONE);
                }
            }else {
                setNoStayInfo(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("请求服务器失败", -1);
        }
    }

    @org.androidannotations.annotations.UiThread
    void setNoStayInfo(int result){
        ll_askforleave_content.setVisibility(result);
    }

    /**
     * Setting partakeId sends the next confirm down the not-stay path. canOut sets confirm's
     * visibility and can override the askForLeaveOut choice made by setStudentInfo.
     */
    @org.androidannotations.annotations.UiThread
    void setNotStayData(Data data){
        partakeId = data.partakeId;
        if (data.canOut){
            tv_confirm.setVisibility(View.VISIBLE);
        }else {
            tv_confirm.setVisibility(View.GONE);
        }
        setNoStayInfo(View.VISIBLE);
        ll_time_list.removeAllViews();
        tv_type_hint.setText("学生状态:");
        tv_time_hint.setText("出校日期:");
        tv_leave_type.setText(data.status);
        // An empty date list hides the list and returns before iv_spinner_time is updated, so the
        // arrow keeps whatever state it had.
        if (data.dateList.length== 0) {
            ll_time_list.setVisibility(View.GONE);
            return;
        }  else {
            ll_time_list.removeAllViews();
            ll_time_list.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.dateList.length; i++) {
                TextView tv_time = null;
                // The null check comes before unboxing; the row whose position equals index is
                // drawn green and the rest grey.
                if (data.index!=null&&data.index == i) {
                    tv_time = setTextView(greenColor);
                }else {
                    tv_time = setTextView("#333333");
                }
                tv_time.setText(data.dateList[i]);
                // Rows after the third start hidden, matching the collapsed state that isUp
                // assumes.
                if (i > 2) {
                    tv_time.setVisibility(View.GONE);
                }
                ll_time_list.addView(tv_time);
            }

            if (data.dateList.length > 3) {
                iv_spinner_time.setVisibility(View.VISIBLE);
            } else {
                iv_spinner_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one row of the time list. AutoUtils scales the bottom margin of 20 and the text size
     * of 32 to the screen width, and the size is applied in pixels. Removing font padding keeps
     * the rows tight.
     */
    TextView setTextView(String colorStr){
        TextView tv_time = new TextView(StudentCardActivity.this);
        LinearLayout.LayoutParams layoutParams_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_tv.setMargins(0, 0, 0, AutoUtils.getPercentWidthSize(20));
        tv_time.setLayoutParams(layoutParams_tv);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(32));
        tv_time.setTextColor(Color.parseColor(colorStr));
        tv_time.setIncludeFontPadding(false);
        return tv_time;
    }


    /**
     * Id of the shown leave record; confirm sends it while partakeId is -1.
     */
    protected int actionId;
    /**
     * -1 means there is no not-stay record; setNotStayData sets it and setCode resets it.
     */
    int partakeId = -1;

    /**
     * from and to are parallel comma-separated lists, and to needs at least as many parts as from.
     * "08:00,14:00" with "12:00,18:00" gives the rows "08:00 - 12:00" and "14:00 - 18:00".
     * partakeId and confirm visibility are not touched here.
     */
    @org.androidannotations.annotations.UiThread
    void setLeaveData(Detail detail) {
        ll_time_list.removeAllViews();
        setNoStayInfo(View.VISIBLE);
        actionId = detail.id;
        tv_type_hint.setText("请假类型:");
        tv_time_hint.setText("请假时间:");
        tv_leave_type.setText(detail.type);
        String[] from = detail.from.split(",");
        String[] to = detail.to.split(",");
        for (int i = 0; i < from.length; i++) {
            String fromTo = from[i] + " - " + to[i];
            TextView tv_time = null;
            if (detail.index!=null&&detail.index == i) {
                tv_time = setTextView(greenColor);
            }else {
                tv_time = setTextView("#333333");
            }
            tv_time.setText(fromTo);
            if (i > 2) {
                tv_time.setVisibility(View.GONE);
            }
            ll_time_list.addView(tv_time);
        }

        if (from.length > 3) {
            iv_spinner_time.setVisibility(View.VISIBLE);
        } else {
            iv_spinner_time.setVisibility(View.GONE);
        }

    }

    /**
     * Disables the button and shows progress before the request. Only a failure re-enables it, so
     * after a success it stays disabled until a different card is scanned.
     */
    @org.androidannotations.annotations.Click(R.id.tv_confirm)
    void tv_confirm() {// 确认进出校
        setClickable(false);
        setProgerss(View.VISIBLE);
        // -1 means no not-stay record was loaded, so the leave record id is sent instead.
        if (partakeId==-1){
            outSchool(actionId);
        }else {
            outNotStaySchool(partakeId);
        }
    }

    @org.androidannotations.annotations.Background
    void outSchool(int id){
        app.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        try {
            // Needs student to be set, since its id goes with the leave record id.
            ResponseEntity<Result> result =  ask_service.out(id,student.id);
            if (result.getBody()!= null&&result.getBody().status==1){
                utils.toast("处理成功", -1);
            }else {
                utils.toast("处理失败", -1);
                setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("网络异常，请重试", -1);
            setClickable(true);
        }finally {
            // Progress is hidden on success, failure and exception alike.
            setProgerss(View.GONE);
        }
    }

    @org.androidannotations.annotations.Background
    void outNotStaySchool(int id){
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            // Only the not-stay partake id is sent, not the student id.
            ResponseEntity<Result> result =  service.notStayOut(id);
            if (result.getBody()!= null&&result.getBody().status==1){
                utils.toast("处理成功", -1);
            }else {
                utils.toast("处理失败", -1);
                setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("网络异常，请重试", -1);
            setClickable(true);
        }finally {
            // Hides progress on every outcome, as outSchool does.
            setProgerss(View.GONE);
        }
    }


    /**
     * Background methods call this and setProgerss so that view changes run on the UI thread.
     */
    @org.androidannotations.annotations.UiThread
    void setClickable(boolean result){
        tv_confirm.setEnabled(result);
    }

    @org.androidannotations.annotations.UiThread
    void setProgerss(int result){
        rl_progress_tm.setVisibility(result);
    }

    /**
     * Each permission flag controls one control: identity shows back, askForLeaveOut shows
     * confirm, rewards shows reward, outOfLine shows illegal and askForLeave shows leave. The
     * portrait shows the default avatar until Glide has loaded it and caches it on disk.
     */
    @org.androidannotations.annotations.UiThread
    void setStudentInfo(Student student) {
        Glide.with(StudentCardActivity.this)
                .load(student.portrait)
                .dontAnimate()
                .placeholder(R.drawable.default_avatar_r)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_portrait);
        tv_class_name.setText(student.clazzName);
        tv_student_name.setText(student.name);
        // Sex and last exit time are hidden when empty, so no empty brackets or bare label appear.
        if (!TextUtils.isEmpty(student.sex)){
            tv_student_sex.setVisibility(View.VISIBLE);
            tv_student_sex.setText("(" + student.sex + ")");
        }else {
            tv_student_sex.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(student.lastOutTime)){
            tv_last_leave_school_time.setVisibility(View.VISIBLE);
            tv_last_leave_school_time.setText("上次出校:  " + student.lastOutTime);
        }else {
            tv_last_leave_school_time.setVisibility(View.GONE);
        }
        if (student.permission.identity) {
            tv_back.setVisibility(View.VISIBLE);
        } else {
            tv_back.setVisibility(View.GONE);
        }

        if (student.permission.askForLeaveOut) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }

        if (student.permission.rewards) {
            rl_reward.setVisibility(View.VISIBLE);
        } else {
            rl_reward.setVisibility(View.GONE);
        }

        if (student.permission.outOfLine) {
            rl_illegal.setVisibility(View.VISIBLE);
        } else {
            rl_illegal.setVisibility(View.GONE);
        }

        if (student.permission.askForLeave) {
            rl_leave.setVisibility(View.VISIBLE);
        } else {
            rl_leave.setVisibility(View.GONE);
        }

    }


    /**
     * The title bar and the root both take the color. On API 23 and later, any color other than
     * the exact greenColor string sets the light status bar flag, giving dark icons. Green sets
     * VISIBLE, which is zero and clears the other flags.
     */
    public void setStatusBar(String color) {
        title_bar.setBackgroundColor(Color.parseColor(color));
        rl_root.setBackgroundColor(Color.parseColor(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!color.equals(greenColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
