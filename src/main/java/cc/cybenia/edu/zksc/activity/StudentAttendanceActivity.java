/*
 * Shows the attendance of one class session. A background thread asks the server for the session's
 * records, using the class, course node and date from the launching Intent. It parses the leave,
 * abnormal and normal lists into the lists the three RecyclerView adapters were built with, then
 * refreshes those adapters and the counters on the UI thread. The reply's attendance figure drives
 * a Handler-posted runnable that raises the circular progress view one step at a time up to that
 * value. initView has to run before initData because the UI-thread callback notifies adapters that
 * initView creates, and any failure while fetching or parsing hides the content and shows the
 * rl_sleep layout instead.
 */
package cc.cybenia.edu.zksc.activity;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.SttendanceLeaveAdapter;
import cc.cybenia.edu.zksc.adapter.SttendancenonormalAdapter;
import cc.cybenia.edu.zksc.adapter.SttendancenormalAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.StudentAttemdanceBean;
import cc.cybenia.edu.zksc.http.AskForLeaveRetrofitService;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.PxUtils;
import cc.cybenia.edu.zksc.widget.CircleProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

/**
 * Views, prefs, beans and the REST client are injected by AndroidAnnotations, and afterView runs
 * only once the views are bound.
 */
@EActivity(R.layout.activity_student_attendance)
public class StudentAttendanceActivity extends BaseActivity {

    @ViewById(R.id.tv_teacher_name)
    TextView tv_teacher_name;
    @ViewById(R.id.tv_leavenum)
    TextView tv_leavenum;
    @ViewById(R.id.tv_normalnum)
    TextView tv_normalnum;
    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_nopeople_leavenum)
    TextView tv_nopeople_leavenum;
    @ViewById(R.id.tv_nopeople_normal)
    TextView tv_nopeople_normal;
    @ViewById(R.id.circleView)
    CircleProgressBar circleView;
    /**
     * Supplies the user id and session that initData sends as request headers.
     */
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    /**
     * Spring REST client for the attendance call; its user and session headers are set on the
     * worker thread just before the request.
     */
    @RestService
    AskForLeaveService ask_service;
    @Bean
    MyApplication myApp;
    @ViewById(R.id.ll_dataAll)
    LinearLayout ll_dataAll;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.recyCclerView)
    RecyclerView recyCclerView;
    @ViewById(R.id.recyCclerView_leavenum)
    RecyclerView recyCclerView_leavenum;
    @ViewById(R.id.recyCclerView_normalnum)
    RecyclerView recyCclerView_normalnum;
    AskForLeaveRetrofitService askForLeaveRetrofitService;
    /**
     * Each category keeps two lists: the plain one holds the most recent parsed reply, and the All
     * one is the list passed to its adapter in initView. The All lists are only ever extended with
     * addAll, so the adapters are refreshed through notifyDataSetChanged rather than replaced.
     */
    private List<StudentAttemdanceBean.DataBean.AskforleaveBean.StudentListBean> StudentListBean = new ArrayList<>();//请求到的请假数据
    private List<StudentAttemdanceBean.DataBean.AskforleaveBean.StudentListBean> StudentListBeanALL = new ArrayList<>();//请假列表展示
    private List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean> AbnormalityRuleListBean = new ArrayList<>();//请求到的异常数据
    private List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean> AbnormalityRuleListBeanAll = new ArrayList<>();//异常列表展示
    private List<StudentAttemdanceBean.DataBean.NormalRuleListBean.StudentListBeanXX> NormalRuleListBean = new ArrayList<>();//请求到的正常记录数据
    private List<StudentAttemdanceBean.DataBean.NormalRuleListBean.StudentListBeanXX> NormalRuleListBeanAll = new ArrayList<>();//正常记录列表展示
    private SttendanceLeaveAdapter adapterLeaveAdapter;
    private SttendancenonormalAdapter sttendancenonormalAdapter;
    private SttendancenormalAdapter sttendancenormalAdapter;
    /**
     * The data object of the reply, written on the worker thread and read later on the UI thread
     * for attendance and teacherName.
     */
    private JSONObject jsonObjectdata;
    private static int screamWidth;
    private StudentAttemdanceBean studentAttemdanceBean;
    @AfterViews
    void afterView() {
        tv_title_name.setText("出勤情况");
        screamWidth = util.getScreamWidth();
        initView();
        initData();
    }

    /**
     * progress is the value currently drawn on circleView, and enProgress is the target taken from
     * the reply's attendance field; the runnable below moves progress up to enProgress.
     */
    int progress = 0;
    private int enProgress = 0;

    private void initView() {
        // Builds the title from the className, classIndex and courseName extras; classIndex 3 is
        // rendered as 三 between 第 and 节次, and a missing classIndex defaults to 0, which
        // intchineseNum turns into an empty string.
        tv_title.setText(getIntent().getStringExtra("className") + "第" + intchineseNum(getIntent().getIntExtra("classIndex", 0)) + "节次" + getIntent().getStringExtra("courseName") + "课");
        circleView.setCircleColor(getResources().getColor(R.color.white));//内部圆背景
        circleView.setAngleColor(getResources().getColor(R.color.jianbian));//外部圆弧颜色
        circleView.setStripeWidth(PxUtils.dpToPx(10, this));//弧的宽度
        circleView.setCenterTextColor(getResources().getColor(R.color.jianbian));//中心字体颜色
        circleView.setmCenterTextSize(PxUtils.spToPx(30, this));//中心字体大小
        adapterLeaveAdapter = new SttendanceLeaveAdapter(this, StudentListBeanALL);
        // The leave and normal lists lay out four students per row, while the abnormal list is a
        // single vertical column.
        recyCclerView_leavenum.setLayoutManager(new GridLayoutManager(this, 4));
        recyCclerView_leavenum.setAdapter(adapterLeaveAdapter);
        sttendancenonormalAdapter = new SttendancenonormalAdapter(this, AbnormalityRuleListBeanAll);
        recyCclerView.setLayoutManager(new LinearLayoutManager(this));
        recyCclerView.setAdapter(sttendancenonormalAdapter);
        // The abnormal list runs no nested scrolling of its own and takes no focus.
        recyCclerView.setNestedScrollingEnabled(false);
        recyCclerView.setHasFixedSize(true);
        recyCclerView.setFocusable(false);
        sttendancenormalAdapter = new SttendancenormalAdapter(this, NormalRuleListBeanAll);
        recyCclerView_normalnum.setLayoutManager(new GridLayoutManager(this, 4));
        recyCclerView_normalnum.setAdapter(sttendancenormalAdapter);
    }

    /**
     * Writes a non-negative int in Chinese numerals by walking its decimal digits from the lowest,
     * pairing each with its place unit, then collapsing zeros with the replacements below. For
     * example, 12 gives 一十二; 10 gives 一十零, whose trailing 零 is dropped to 一十; and 105 gives 一百零十五,
     * where 零十 becomes 零 to give 一百零五. Zero or a negative value skips the loop and returns an
     * empty string.
     */
    private String intchineseNum(int section) {
        String[] num = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // The unit table has twelve entries, so the digit index fits numbers of up to twelve
        // digits; any int has at most ten.
        String[] digit = new String[]{"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int index = 0;
        while (section > 0) {
            int num0 = section % 10;
            result = num[num0] + digit[index] + result;
            section = section / 10;
            index++;
        }
        // A zero followed by a small unit keeps only the zero, and runs of zeros before 万 or 亿 are
        // dropped. 亿万 becomes 亿零 when the whole 万 group is zero, remaining zero runs shrink to a
        // single 零, and a trailing 零 is removed.
        result = result.replaceAll("零[千百十]", "零");
        result = result.replaceAll("零+万", "万");
        result = result.replaceAll("零+亿", "亿");
        result = result.replaceAll("亿万", "亿零");
        result = result.replaceAll("零+", "零");
        result = result.replaceAll("零$", "");
        return result;
    }


    private void initData() {
        try {
            myApp.initService(ask_service);
            askForLeaveRetrofitService = (AskForLeaveRetrofitService) myApp.initRetrofitService(AskForLeaveRetrofitService.class);
            // The request runs on a new thread because the Spring call blocks until the reply
            // arrives; every view change is posted back with runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Headers are set right before the call so the current user id and session
                    // from prefs go with this request; classId defaults to 0 when the extra is
                    // absent.
                    try {
                        //请求服务器获取数据
                        ask_service.setHeader("user",prefs.userid().get());
                        ask_service.setHeader("session",prefs.session().get());
                        ResponseEntity<String> responseEntity =
                                ask_service.getCallInfo(getIntent().getIntExtra("classId", 0),
                                        getIntent().getStringExtra("courseNode"),
                                        getIntent().getStringExtra("date"));
                        String body = responseEntity.getBody();
                        Gson gson = new Gson();
                        // The body is parsed with org.json, and only the data object is kept.
                        // getJSONObject and getJSONArray throw JSONException on a missing key,
                        // which sends control to the catch below.
                        JSONObject jsonObject = new JSONObject(responseEntity.getBody());
                        jsonObjectdata = jsonObject.getJSONObject("data");
                        //请假
                        JSONObject askforleave = jsonObjectdata.getJSONObject("askforleave");
                        // An empty askforleave object shows 无人请假 and leaves both leave lists
                        // empty. Otherwise its studentList array is turned back into a string and
                        // mapped by Gson to beans.
                        if (askforleave==null||askforleave.length()==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_nopeople_leavenum.setText("无人请假");
                                }
                            });
                        }else {
                            JSONArray studentListLeave = askforleave.getJSONArray("studentList");
                            //req到的数据给studentListBeanALL
                            StudentListBean = gson.fromJson(studentListLeave.toString(), new TypeToken<List<StudentAttemdanceBean.DataBean.AskforleaveBean.StudentListBean>>() {
                            }.getType());
                            StudentListBeanALL.addAll(StudentListBean);
                        }
                        //异常
                        JSONArray abnormalityRuleList= jsonObjectdata.getJSONArray("abnormalityRuleList");
                        // The abnormal list is filled only when the array has entries; an empty
                        // array just leaves the list empty, with no placeholder text.
                        if (abnormalityRuleList!=null&&abnormalityRuleList.length()!=0){
                            //req到的数据给AbnormalityRuleListBeanAll
                            AbnormalityRuleListBean= gson.fromJson(abnormalityRuleList.toString(), new TypeToken<List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean>>() {
                            }.getType());
                            AbnormalityRuleListBeanAll.addAll(AbnormalityRuleListBean);
                        }
                        //正常考勤
                        JSONArray normalRuleList = jsonObjectdata.getJSONArray("normalRuleList");
                        // Only the studentList of the first entry in normalRuleList is read, so an
                        // empty normalRuleList makes getJSONObject(0) throw and ends in the error
                        // layout.
                        JSONArray studentListnNormal = normalRuleList.getJSONObject(0).getJSONArray("studentList");
                        if (studentListnNormal==null||studentListnNormal.length()==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_nopeople_normal.setText("无正常考勤记录");
                                }
                            });
                        }else {
                            NormalRuleListBean= gson.fromJson(studentListnNormal.toString(), new TypeToken<List<StudentAttemdanceBean.DataBean.NormalRuleListBean.StudentListBeanXX>>() {
                            }.getType());
                            NormalRuleListBeanAll.addAll(NormalRuleListBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the content and title are hidden and rl_sleep is shown,
                        // and the thread returns before the success update below is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_dataAll.setVisibility(View.GONE);
                                tv_title.setVisibility(View.GONE);
                                rl_sleep.setVisibility(View.VISIBLE);
                            }
                        });
                        return;

                    }
                    //添加到主线程来更新数据ui
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The attendance value and teacher name are read inside their own try,
                            // so a missing field skips the progress animation while the adapters
                            // and counters below are still refreshed. The first animation step
                            // runs 25 ms after this.
                            try {
                                //圆心数据
                                enProgress = jsonObjectdata.getInt("attendance");
                                tv_teacher_name.setText("考勤教师" + " " + jsonObjectdata.getString("teacherName"));
                                handler.postDelayed(runnable, 25);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapterLeaveAdapter.notifyDataSetChanged();
                            sttendancenonormalAdapter.notifyDataSetChanged();
                            sttendancenormalAdapter.notifyDataSetChanged();
                            // Both counters show the number of parsed students in their category,
                            // and 0 when nothing was parsed for it.
                            tv_leavenum.setText("请假" + "    " + StudentListBean.size() + "人");
                            tv_normalnum.setText("正常" + "    " + NormalRuleListBeanAll.size() + "人");
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    private Handler handler = new Handler();
    /**
     * Each run draws the current progress and reposts itself after 15 ms, so a target of 80 takes
     * 81 steps, about 1.2 s after the initial 25 ms delay. Once progress passes enProgress, it
     * draws the exact target and nulls both runnable and handler, which stops the reposting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progress <= enProgress) {//progress是当前刻度，enProgress是目标进度
                try {
                    circleView.setPercent(progress);//赋值个变化的值传进去就行了
                    progress++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                circleView.setPercent(enProgress);
                // Because both fields are nulled here, the animation can run only once per
                // activity instance.
                runnable = null;
                handler = null;//然后将Handler和Runnable都设为空。
            }
            if (handler != null) {
                handler.postDelayed(runnable, 15);//每15毫秒前进一个刻度
            }
        }
    };

    @Click(R.id.iv_title_left)
    void iv_back() {
        finish();
    }

}
