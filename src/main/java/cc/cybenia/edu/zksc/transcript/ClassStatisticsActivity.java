/*
 * Shows score statistics for one class in one exam on two tabs. The first tab shows how one
 * course's scores fall into ranges. The second shows exam ranges and how many students qualified
 * in each exam. On the first tab, getClassScoreData loads the course list in the background and
 * appends an add tile. getDetail then hands off to getCourseDetail, which marks the selected
 * course, loads its score ranges into scores and redraws the course grid, the pie and up to four
 * range rows. On the second tab, initReport loads the exam ranges, refreshReportUi builds a
 * clickable pie header once, and getReportData fills two exam groups that MyAdapter draws as bars.
 * Course tiles and exam rows send broadcasts whose extras addSubject, selectSubject and
 * jumpStudentList read, and edit and add screens report back through onActivityResult, which
 * reloads the data.
 */
package cc.cybenia.edu.zksc.transcript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Course;
import cc.cybenia.edu.zksc.entity.Courses;
import cc.cybenia.edu.zksc.entity.Score;
import cc.cybenia.edu.zksc.entity.ScoreReport;
import cc.cybenia.edu.zksc.entity.ScoreReportDetail;
import cc.cybenia.edu.zksc.entity.Scores;
import cc.cybenia.edu.zksc.http.TranscriptService;
import cc.cybenia.edu.zksc.view.ArcView;
import cc.cybenia.edu.zksc.view.NestGridView;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * AndroidAnnotations generates ClassStatisticsActivity_, which injects the beans, preference and
 * views below; the Holder0_, Holder1_ and Holder_course_ builders used by the adapters also come
 * from that generated class.
 */
@EActivity(R.layout.class_statistics)
public class ClassStatisticsActivity extends BaseActivity implements ICache {
    @Bean
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    @Pref
    MyPrefs_ prefs; // 保存在本地的一些变量

    int id; //考试id
    /**
     * Compared with each report entry's rangeId in refreshReportUi to choose which exam range's
     * detail is loaded when the report tab opens.
     */
    int rangeId;
    int classid;    //班级id
    String testTime;
    String examname;

    /**
     * Static so that the static Holder1 can size its bars from it; set in afterView before any
     * report row is drawn.
     */
    private static int screamWidth; //屏幕宽度

    @ViewById
    ListView listview;
    /**
     * Created once, by the first refreshReportUi; later loads only swap its arrays through
     * setData.
     */
    private MyAdapter myAdapter;
    /**
     * Title view inside the report list header; while it is null, refreshReportUi knows the header
     * has not been built yet.
     */
    private TextView examRange;

    String classname;   //班级名称
    @ViewById
    TextView tv_title_name;
    @ViewById
    NestGridView gv_subject;
    @ViewById
    TextView tv_subject_score;  //某科的分数段
    @ViewById
    LinearLayout ll_score_report;
    @ViewById
    ScrollView sv_class_total_score;
    @ViewById
    TextView tv_line_class_total_score;
    @ViewById
    TextView tv_line_score_report;
    @ViewById
    TextView tv_score_report;
    @ViewById
    TextView tv_class_total_score;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    RelativeLayout rl_score1;
    @ViewById
    TextView tv_score1;
    @ViewById
    TextView tv_score_percent1;
    @ViewById
    RelativeLayout rl_score2;
    @ViewById
    TextView tv_score2;
    @ViewById
    TextView tv_score_percent2;
    @ViewById
    RelativeLayout rl_score3;
    @ViewById
    TextView tv_score3;
    @ViewById
    TextView tv_score_percent3;
    @ViewById
    RelativeLayout rl_score4;
    @ViewById
    TextView tv_score4;
    @ViewById
    TextView tv_score_percent4;
    @ViewById
    ArcView arcView;


    /**
     * These result codes are matched in onActivityResult, and only together with REQUEST, which
     * both SetScoreActivity launches use as their request code.
     */
    public static final int SETSCORERESPONSE = 101; //用于设置分数返回
    public static final int ADDRESPONSE = 102; //用于添加课程返回
    public final int REQUEST = 100; // 用于返回

    /**
     * Exam ranges from initReport, in server order. While this is null or empty, tv_score_report
     * fetches it again. Entries from index 9 on may be merged into one "other" slice.
     */
    private Score[] scoreReport = null;  //成绩分析
    /**
     * Largest qualifiedNum seen across both report groups, used as the divisor for bar width. It
     * is reset to 0 only in afterView and only grows in getReportData, so bars stay comparable
     * between ranges.
     */
    private static int num; //为了保持自适应的矩形柱状图大小一样 比较获取最大人数
    private static int classStudentNum = 1; //为了保持自适应的矩形柱状图大小一样 班级人数

    /**
     * Before each request, this is passed to myApp.initService and given the user, session and
     * app-version headers.
     */
    TranscriptService service;
    /**
     * First and second exam groups from the report detail. They start as empty arrays so
     * MyAdapter's counts work before any load.
     */
    private Score[] scores3 = new Score[0];
    private Score[] scores6 = new Score[0];
    /**
     * Titles of the two report groups. Header rows read index 0 and 1 through MyAdapter.getItemId.
     */
    private String[] titles = new String[2];
    /**
     * Once loaded, the last element is a placeholder with courseId -1, which Holder_course draws
     * as the add tile.
     */
    private ArrayList<Course> courses = new ArrayList<Course>(); //添加过的课程
    private Course currentCourse = null; //当前观察的课程
    /**
     * Passed as the flag to mean: select the first course and use getCourseScoreMsg2. It differs
     * from the -1 placeholder id.
     */
    private final int TOTALCOURSEID = -1111; //总分的课程id
    private CourseAdapter courseAdapter;
    /**
     * Score ranges of currentCourse. The same list goes to the edit and student list screens, and
     * it is cleared and refilled in place on each load.
     */
    private List<Score> scores = new ArrayList<Score>(); //课程的分数段
    private int flag; //当前页面 0 全班总分  1 成绩分析
    private final String mPageName = "ClassStatisticsActivity";

    /**
     * Runs the task inline on the caller's thread.
     */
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
     * Resets the bar divisor, hides all four range rows until data arrives, then loads with
     * TOTALCOURSEID so the first course is selected.
     */
    @AfterViews
    void afterView() {
        num = 0;
        rl_score1.setVisibility(View.GONE);
        rl_score2.setVisibility(View.GONE);
        rl_score3.setVisibility(View.GONE);
        rl_score4.setVisibility(View.GONE);
        screamWidth = util.getScreamWidth();
        if (classname != null) {
            if (tv_title_name != null)
                tv_title_name.setText(classname);
        }
        getClassScoreData(classid, id, TOTALCOURSEID);
    }

    /**
     * Builds one pie slice per score range from its percent, with an empty label.
     */
    private void drawArcView() {
        List<Times> list = new ArrayList<Times>();
        float value = 0;
        for (int i = 0; i < scores.size(); i++) {
            Times time = new Times();
            time.hour = scores.get(i).percent;
            float temp = time.hour;
            value = value + temp;
            time.text = "";
            list.add(time);
        }

        // Called before the remainder slice may be appended, so it counts only the real ranges.
        arcView.setMaxNum(list.size()); //调整区块间隔
        // Fills the pie when the ranges don't reach 100%, rounded to two decimals. For example,
        // percents 0.3 and 0.45 sum to 0.75, and the added slice is round(25)/100 = 0.25.
        if (value < 1) {
            //加上剩余的部分
            Times time = new Times();
            time.hour = ((float) (Math.round((1 - value) * 100))) / 100;
            time.text = "";
            list.add(time);
        }
        ArcView.ArcViewAdapter<Times> adapter = arcView.new ArcViewAdapter<Times>() {
            @Override
            public double getValue(Times item) {
                return item.hour;
            }

            @Override
            public String getText(Times item) {
                return item.text;
            }
        };
        arcView.setRadius(AutoUtils.getPercentWidthSize(200));
        int[] colors = {Color.parseColor("#f95b2a"), Color.parseColor("#29b1f6"), Color.parseColor("#48d040"), Color.parseColor("#f7d728")};
        arcView.setColors(colors);
        arcView.setTextSize(AutoUtils.getPercentWidthSize(32));
        adapter.setData(list);
        arcView.setLineColor(Color.WHITE);
    }

    /**
     * Creates the course grid adapter on the first call and only notifies it afterwards, because
     * CourseAdapter reads courses directly. Then redraws the pie, the heading and the range rows
     * from the current fields.
     */
    @UiThread
    void refreshClassScoreUi() {
        if (courseAdapter == null) {
            courseAdapter = new CourseAdapter();
            gv_subject.setAdapter(courseAdapter);
        } else
            courseAdapter.notifyDataSetChanged();
        drawArcView();
        if (currentCourse != null) {
            if (currentCourse.course != null)
                tv_subject_score.setText(currentCourse.course + "阶段分布");
        }
        setScores();
    }

    /**
     * Sends the whole course list, including the add tile, plus the exam and class ids.
     * SetScoreActivity answers through onActivityResult with request code REQUEST.
     */
    void addSubject() {
        Intent intent = new Intent(ClassStatisticsActivity.this, SetScoreActivity_.class); //添加课程
        intent.putExtra("courses", courses);
        intent.putExtra("examid", id);
        intent.putExtra("classid", classid);
        startActivityForResult(intent, REQUEST);
    }

    /**
     * position is the grid index from a course tile's broadcast. The default -1 and any index past
     * the current list are ignored. The chosen course is then loaded by its courseId.
     */
    void selectSubject(Intent intent) {
        int position = intent.getIntExtra("position", -1);
        if (position == -1) {
            // do nothing
        } else {
            if (position < courses.size()) {
                getCourseDetail(courses.get(position).courseId);
            }
        }
    }

    /**
     * Needs a selected course with at least one score range. The ranges and the course's ids go to
     * the editor, which returns ADDRESPONSE or SETSCORERESPONSE under REQUEST.
     */
    void rl_edit() {
        if (currentCourse != null && scores != null && scores.size() != 0) {
            Intent intent = new Intent(ClassStatisticsActivity.this, SetScoreActivity_.class);  //編輯課程
            intent.putExtra("scores", (Serializable) scores);
            intent.putExtra("examid", id);
            intent.putExtra("subjectid", currentCourse.courseId);
            intent.putExtra("subjectname", currentCourse.course);
            intent.putExtra("classid", classid);
            intent.putExtra("indexValue", currentCourse.indexValue);
            intent.putExtra("id", currentCourse.id);
            startActivityForResult(intent, REQUEST);
        } else {
            util.toast("没有科目可以编辑", -1);
        }
    }

    /**
     * The server deletion is keyed on the course's id field, not on courseId, which is what the
     * TOTALCOURSEID guard checks.
     */
    void rl_del() {
        if (currentCourse == null) {
            util.toast("没有科目可以删除", -1);
            return;
        }
        if (currentCourse != null) {
            if (currentCourse.courseId == TOTALCOURSEID) {
                util.toast("不能删除总分", -1);
                return;
            }
        }
        if (currentCourse != null) {
            removeCourse(currentCourse.id);
        }
    }

    /**
     * Removes the first course whose courseId matches currentCourse and reloads with
     * TOTALCOURSEID, so the first remaining course becomes selected. If nothing matches, nothing
     * is reloaded.
     */
    void removeRefresh() {
        for (int i = 0; i < courses.size(); i++) {
            if (currentCourse.courseId == courses.get(i).courseId) {
                courses.remove(i);
                //重新刷新第一门课程
                getCourseDetail(TOTALCOURSEID);
                break;
            }
        }
    }

    /**
     * Opens the student list for the first range row with flag 3. rl_score2, rl_score3 and
     * rl_score4 differ only in flags 4, 5 and 6. courseIndex is sent only for a course other than
     * TOTALCOURSEID, and currentCourse must already be set.
     */
    void rl_score1() {
        Intent intent = new Intent(this, TranscriptStudentListActivity_.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", 3);
        intent.putExtra("examname", examname);
        intent.putExtra("classid", classid);
        intent.putExtra("classname", classname);
        intent.putExtra("scores", (Serializable) scores);
        intent.putExtra("testTime", testTime);
        if (currentCourse.courseId != TOTALCOURSEID) {
            intent.putExtra("courseIndex", currentCourse.indexValue);
        }
        startActivity(intent);
    }

    void rl_score2() {
        Intent intent = new Intent(this, TranscriptStudentListActivity_.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", 4);
        intent.putExtra("examname", examname);
        intent.putExtra("classid", classid);
        intent.putExtra("classname", classname);
        intent.putExtra("scores", (Serializable) scores);
        intent.putExtra("testTime", testTime);
        if (currentCourse.courseId != TOTALCOURSEID) {
            intent.putExtra("courseIndex", currentCourse.indexValue);
        }
        startActivity(intent);
    }

    void rl_score3() {
        Intent intent = new Intent(this, TranscriptStudentListActivity_.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", 5);
        intent.putExtra("examname", examname);
        intent.putExtra("classid", classid);
        intent.putExtra("classname", classname);
        intent.putExtra("scores", (Serializable) scores);
        intent.putExtra("testTime", testTime);
        if (currentCourse.courseId != TOTALCOURSEID) {
            intent.putExtra("courseIndex", currentCourse.indexValue);
        }
        startActivity(intent);
    }

    void rl_score4() {
        Intent intent = new Intent(this, TranscriptStudentListActivity_.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", 6);
        intent.putExtra("examname", examname);
        intent.putExtra("classid", classid);
        intent.putExtra("classname", classname);
        intent.putExtra("scores", (Serializable) scores);
        intent.putExtra("testTime", testTime);
        if (currentCourse.courseId != TOTALCOURSEID) {
            intent.putExtra("courseIndex", currentCourse.indexValue);
        }
        startActivity(intent);
    }

    /**
     * Reads the extras Holder1 puts on its broadcast, where flag is the report group number, 1 or
     * 2. It adds this activity's class and test time before opening the student list.
     */
    void jumpStudentList(Intent intent) {
        int id = intent.getIntExtra("id", 0);
        int flag = intent.getIntExtra("flag", 0);
        String examname = intent.getStringExtra("examname");
        Intent sintent = new Intent(ClassStatisticsActivity.this, TranscriptStudentListActivity_.class);
        sintent.putExtra("id", id);
        sintent.putExtra("flag", flag);
        sintent.putExtra("examname", examname);
        sintent.putExtra("classid", classid);
        sintent.putExtra("classname", classname);
        sintent.putExtra("testTime", testTime);
        startActivity(sintent);
    }

    /**
     * Reloads only when the list holds fewer than two entries, that is, nothing or only the add
     * tile; otherwise it just switches the tab.
     */
    @Click
    void tv_class_total_score() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_score_class_tatal_score");
        flag = 0;
        if (courses.size() < 2) {
            getClassScoreData(classid, id, TOTALCOURSEID);
        }
        setView(flag);
    }

    /**
     * 0 shows the course tab and 1 the report tab; any other value changes nothing. Switching to 1
     * also pushes the current group arrays into the list adapter.
     */
    private void setView(int flag) {
        if (flag == 0) {
            ll_score_report.setVisibility(View.GONE);
            sv_class_total_score.setVisibility(View.VISIBLE);
            tv_class_total_score.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_class_total_score.setVisibility(View.VISIBLE);
            tv_score_report.setTextColor(Color.parseColor("#000000"));
            tv_line_score_report.setVisibility(View.GONE);
        } else if (flag == 1) {
            ll_score_report.setVisibility(View.VISIBLE);
            sv_class_total_score.setVisibility(View.GONE);
            tv_score_report.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_score_report.setVisibility(View.VISIBLE);
            tv_class_total_score.setTextColor(Color.parseColor("#000000"));
            tv_line_class_total_score.setVisibility(View.GONE);
            if (myAdapter != null) {
                myAdapter.setData(scores3, scores6);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the exam ranges only the first time, or after a load that left scoreReport empty.
     */
    @Click
    void tv_score_report() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_score_class_score_chart");
        flag = 1;
        if (scoreReport == null || scoreReport.length == 0) {
            initReport();
        }
        setView(flag);
    }

    /**
     * Shows one row per range, up to four, and hides the rest. For example, three ranges show rows
     * 1 to 3 as "min-max分" with their percent text and hide row 4. With fewer than two ranges, all
     * four rows are hidden.
     */
    private void setScores() {
        if (scores != null && scores.size() > 1) {
            //有分数段 默认显示2个
            rl_score1.setVisibility(View.VISIBLE);
            rl_score2.setVisibility(View.VISIBLE);
            tv_score1.setText(scores.get(0).group.min + "-" + scores.get(0).group.max + "分");
            tv_score2.setText(scores.get(1).group.min + "-" + scores.get(1).group.max + "分");
            tv_score_percent1.setText(scores.get(0).percentString);
            tv_score_percent2.setText(scores.get(1).percentString);
            if (scores != null && scores.size() > 2) {
                rl_score3.setVisibility(View.VISIBLE);
                tv_score3.setText(scores.get(2).group.min + "-" + scores.get(2).group.max + "分");
                tv_score_percent3.setText(scores.get(2).percentString);
            } else {
                rl_score3.setVisibility(View.GONE);
                rl_score4.setVisibility(View.GONE);
            }
            if (scores != null && scores.size() > 3) {
                rl_score4.setVisibility(View.VISIBLE);
                tv_score4.setText(scores.get(3).group.min + "-" + scores.get(3).group.max + "分");
                tv_score_percent4.setText(scores.get(3).percentString);
            } else {
                rl_score4.setVisibility(View.GONE);
            }
        } else {
            rl_score1.setVisibility(View.GONE);
            rl_score2.setVisibility(View.GONE);
            rl_score3.setVisibility(View.GONE);
            rl_score4.setVisibility(View.GONE);
        }
    }

    void search() {
        startActivity(new Intent(this, SearchTranscriptActivity_.class));
    }

    /**
     * 删除课程
     */
    @Background
    void removeCourse(int id) {
        // A result of 1 means success; removeRefresh then drops the course locally and reselects
        // the first one. Any other result shows the server's reason, and an exception shows a
        // retry toast.
        showPmProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            LinkedMultiValueMap map = new LinkedMultiValueMap();
            map.add("schoolId", prefs.schoolid().get());
            map.add("id", String.valueOf(id));
            ResponseEntity<CommonResult> entity = service.removeCourse(map);
            CommonResult result = entity.getBody();
            if (result != null && result.result == 1) {
                util.toast("删除成功", -1);
                removeRefresh();
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("删除失败，请重试", -1);
        } finally {
            showPmProgress(false);
        }
    }

    /**
     * 获取班级成绩数据
     */
    @Background(id = "onResume")
    void getClassScoreData(int classid, int examid, int flag) {
        // flag is passed through to getCourseDetail to choose which course is selected afterwards.
        showPmProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        // Cleared first so a reload replaces the list instead of adding to it.
        if (courses != null)
            courses.clear();
        try {
            ResponseEntity<Courses> entity = service.getAddedSubjects(examid, Integer.parseInt(prefs.schoolid().get()),
                    Integer.parseInt(prefs.userid().get()), classid);
            Courses cs = entity.getBody();
            if (cs.userSelfCourseList != null && cs.userSelfCourseList.length != 0) {
                for (int i = 0; i < cs.userSelfCourseList.length; i++) {
                    // Copies courseName into course, the field the tiles and the heading display.
                    cs.userSelfCourseList[i].course = cs.userSelfCourseList[i].courseName;
                    courses.add(cs.userSelfCourseList[i]);
                }
                // Placeholder appended last, with courseId -1, which the grid draws as the add
                // tile.
                Course course = new Course();
                course.isSelect = false;
                course.courseId = -1;
                courses.add(course);
                getDetail(flag);
            } else {
                // An empty course list, or any exception such as a non-numeric school or user id,
                // shows the no-data view.
                showNetBreakView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNetBreakView();
        } finally {
            showPmProgress(false);
        }
    }

    /**
     * Posted to the main thread with a 1 ms delay, then forwards to getCourseDetail.
     */
    @UiThread(delay = 1)
    void getDetail(int flag) {
        getCourseDetail(flag);
    }

    /**
     * Marks exactly one course as selected and makes it currentCourse. With TOTALCOURSEID this is
     * index 0, but only if the list has more than one entry. Otherwise it is the course whose
     * courseId equals flag, and if none matches, all are deselected and currentCourse keeps its
     * old value.
     */
    @UiThread
    void getCourseDetail(final int flag) {
        showPmProgress(true);
        if (flag == TOTALCOURSEID) {
            //默认第一程
            if (courses != null && courses.size() > 1) {
                for (int i = 0; i < courses.size(); i++) {
                    if (i == 0) {
                        courses.get(i).isSelect = true;
                        currentCourse = courses.get(i);
                    } else
                        courses.get(i).isSelect = false;
                }
            }
        } else {
            for (int i = 0; i < courses.size(); i++) {
                if (courses.get(i).courseId == flag) {
                    courses.get(i).isSelect = true;
                    currentCourse = courses.get(i);
                } else
                    courses.get(i).isSelect = false;
            }
        }
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        ResponseEntity<Scores> entity = null;
        try {
            // TOTALCOURSEID uses getCourseScoreMsg2 without a course index; any other course also
            // sends its indexValue.
            if (flag == TOTALCOURSEID)
                entity = service.getCourseScoreMsg2(id, Integer.parseInt(prefs.schoolid().get()), classid, currentCourse.x,
                        currentCourse.y);
            else
                entity = service.getCourseScoreMsg(id, Integer.parseInt(prefs.schoolid().get()), classid, currentCourse.indexValue, currentCourse.x,
                        currentCourse.y);
            Scores course = entity.getBody();
            if (course != null) {
                if (scores != null)
                    scores.clear();
                if (course.rangeList != null && course.rangeList.length != 0) {
                    for (int i = 0; i < course.rangeList.length; i++) {
                        scores.add(course.rangeList[i]);
                    }
                }
                // Turns each fraction into whole-percent text; for example, 0.456 becomes 45.6,
                // which rounds to "46%".
                for (int i = 0; i < scores.size(); i++) {
                    float temp = scores.get(i).percent * 100;
                    scores.get(i).percentString = Math.round(temp) + "%";
                }
            } else {
                // Replaces scores with an empty list, so setScores hides all four rows.
                util.toast("获取课程分数段失败", -1);
                scores = new ArrayList<Score>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("获取课程分数段失败", -1);
            scores = new ArrayList<Score>();
        } finally {
            showPmProgress(false);
            // Runs even after a failure, so the grid, pie and rows always reflect the current
            // fields.
            refreshClassScoreUi();
        }
    }

    @UiThread
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After an edit, reloads and keeps the same course selected. After an add, selects the id
        // in the "courseid" extra, or -1 if it is absent.
        if (requestCode == REQUEST && resultCode == SETSCORERESPONSE) {
            if (currentCourse != null) {
                int id = currentCourse.courseId;
                getClassScoreData(classid, this.id, id);
            }
        } else if (requestCode == REQUEST && resultCode == ADDRESPONSE) {
            int id = data.getIntExtra("courseid", -1);
            getClassScoreData(classid, this.id, id);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @UiThread
    void showPmProgress(boolean show) {
        if (show)
            rl_progress_tm.setVisibility(View.VISIBLE);
        else
            rl_progress_tm.setVisibility(View.GONE);
    }

    /**
     * Hides both tab bodies and shows the no-data layout.
     */
    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        sv_class_total_score.setVisibility(View.GONE);
        ll_score_report.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Click
    void iv_back() {
        finish();
    }


    /**
     * 成绩统计
     */
    void initReport() {
        // Stores the ranges only when at least one is returned, then builds or refreshes the
        // report list. An empty reply or an exception shows the no-data view.
        showPmProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        ResponseEntity<ScoreReport> e = null;
        try {
            e = service.getScoreReport(Integer.parseInt(prefs.schoolid().get()), classid);
            ScoreReport scoreReport = e.getBody();
            if (scoreReport != null && scoreReport.scoreReportList != null && scoreReport.scoreReportList.length != 0) {
                this.scoreReport = scoreReport.scoreReportList;
                refreshReportUi();
            } else {
                showNetBreakView();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            showNetBreakView();
        } finally {
            showPmProgress(false);
        }
    }


    /**
     * Inflates the list header with the range title and a clickable pie. It is added to the list
     * only once, because refreshReportUi calls this only while examRange is null.
     */
    private void initHeader() {
        View headerView = View.inflate(ClassStatisticsActivity.this, R.layout.score_statistics_header, null);
        examRange = headerView.findViewById(R.id.tv_title);
        ArcView cyclicView = headerView.findViewById(R.id.cyclicView);
        cyclicView.setArcViewClickEvent(new ArcView.ArcViewClickEvent() {
            @Override
            public void clickText(String text) {
                // Slices are matched by their label text. Only the first nine, or fewer if the
                // list is shorter, are checked first.
                int maxPosition = 9;//显示图标的最大饼状图块数
                if (scoreReport.length < 9)
                    maxPosition = scoreReport.length;
                for (int i = 0; i < maxPosition; i++) {
                    if (text.equals(scoreReport[i].examRange)) {
                        String str = text + "：共有" + scoreReport[i].examNum + "次考试";
                        examRange.setText(str);
                        getReportData(String.valueOf(scoreReport[i].rangeId));
                        return;
                    }
                }

                // The tenth range has its own slice only when there are exactly ten ranges. With
                // more than ten, any unmatched label stands for the merged "other" slice.
                if (scoreReport.length == 10) {
                    if (text.equals(scoreReport[9].examRange)) {
                        String str = text + "：共有" + scoreReport[9].examNum + "次考试";
                        examRange.setText(str);
                        getReportData(String.valueOf(scoreReport[9].rangeId));
                    }
                } else if (scoreReport.length > 10) {
                    //将所有其他范围的作为其他
                    getOtherReportMsg();
                }
            }
        });
        drawCyclicView(cyclicView);
        listview.addHeaderView(headerView);
    }

    /**
     * Sums the exam counts of every range from index 9 on and joins their rangeIds with commas.
     * For example, ids 4, 7 and 12 with 2, 3 and 1 exams give "其他：共有6次考试" and the request
     * "4,7,12".
     */
    private void getOtherReportMsg() {
        StringBuilder append = new StringBuilder();
        int num = 0;
        for (int i = 9; i < scoreReport.length; i++) {
            num = num + scoreReport[i].examNum;
            if (i == scoreReport.length - 1) {
                append.append(scoreReport[i].rangeId);
            } else {
                append.append(scoreReport[i].rangeId);
                append.append(",");
            }
        }
        String str = "其他：共有" + num + "次考试";
        examRange.setText(str);
        getReportData(append.toString());
    }


    /**
     * Builds the header once and the adapter once. It then finds the entry whose rangeId equals
     * the rangeId field and loads that range alone, or all merged ranges if the entry falls in the
     * "other" group. If nothing matches, it shows an error toast.
     */
    @UiThread
    void refreshReportUi() {
        if (examRange == null) {
            initHeader();
        }
        Score score = null; //是否有我们上次点击的范围柱状图显示
        boolean showOthers = false;
        if (scoreReport != null && scoreReport.length != 0) {
            for (int i = 0; i < scoreReport.length; i++) {
                if (rangeId == scoreReport[i].rangeId) {
                    // The same rule as the pie: indices 0 to 8 always have their own slice, and
                    // index 9 does only when there are exactly ten ranges.
                    if (i < 9 || (i == 9 && scoreReport.length == 10)) {
                        score = scoreReport[i];
                        String str = score.examRange + "：共有" + score.examNum + "次考试";
                        examRange.setText(str);
                    } else {
                        showOthers = true;
                    }
                    break;
                }
            }
        }
        if (myAdapter == null) {
            myAdapter = new MyAdapter(scores3, scores6);
            listview.setAdapter(myAdapter);
        }
        if (score != null && !showOthers) {
            getReportData(String.valueOf(score.rangeId));
        } else if (showOthers) {
            getOtherReportMsg();
        } else {
            util.toast("获取数据出错，请重试", -1);
        }
    }


    /**
     * index is one rangeId or a comma-separated list of them. The reply must hold exactly two
     * groups. A null group or a null exam list keeps the previous title or array, while any other
     * failure empties both arrays.
     */
    void getReportData(final String index) {
        showPmProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        ResponseEntity<ScoreReportDetail> e = null;
        try {
            e = service.getScoreReportDetail(Integer.parseInt(prefs.schoolid().get()), classid, index);
            ScoreReportDetail scoreReport = e.getBody();
            if (scoreReport != null && scoreReport.scoreReportList != null && scoreReport.scoreReportList.length == 2) {
                if (scoreReport.scoreReportList[0] != null) {
                    titles[0] = scoreReport.scoreReportList[0].title;
                    if (scoreReport.scoreReportList[0].examNumbers != null)
                        scores3 = scoreReport.scoreReportList[0].examNumbers;
                }
                if (scoreReport.scoreReportList[1] != null) {
                    titles[1] = scoreReport.scoreReportList[1].title;
                    if (scoreReport.scoreReportList[1].examNumbers != null)
                        scores6 = scoreReport.scoreReportList[1].examNumbers;
                }
                // Raises num to the largest qualifiedNum in either group. For example, counts 12,
                // 40 and 25 leave num at 40 unless it was already higher.
                for (int i = 0; i < scores3.length; i++)
                    if (scores3[i].qualifiedNum > num)
                        num = scores3[i].qualifiedNum;
                for (int i = 0; i < scores6.length; i++)
                    if (scores6[i].qualifiedNum > num)
                        num = scores6[i].qualifiedNum;
            } else {
                util.toast("获取考试范围详情失败", -1);
                scores3 = new Score[0];
                scores6 = new Score[0];
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            util.toast("获取考试范围详情失败", -1);
            scores3 = new Score[0];
            scores6 = new Score[0];
        } finally {
            // Runs even after a failure, so the list shows empty groups instead of stale ones.
            refreshReportDataUi();
            showPmProgress(false);
        }
    }

    /**
     * Gives the adapter the current arrays and redraws; it does nothing before refreshReportUi has
     * created the adapter.
     */
    @UiThread
    void refreshReportDataUi() {
        if (myAdapter != null) {
            myAdapter.setData(scores3, scores6);
            myAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One slice per exam range, sized by its exam count and labelled with its range text.
     * setMaxNum is 10 when there are exactly ten ranges and 9 otherwise, matching the click
     * handler, which merges ranges from index 9 on when there are more than ten.
     */
    private void drawCyclicView(ArcView cyclicView) {
        List<Times> list = new ArrayList<Times>();
        for (int i = 0; i < scoreReport.length; i++) {
            Times time = new Times();
            time.hour = scoreReport[i].examNum;
            time.text = scoreReport[i].examRange;
            list.add(time);
        }
        ArcView.ArcViewAdapter<Times> adapter = Objects.requireNonNull(cyclicView).new ArcViewAdapter<Times>() {
            @Override
            public double getValue(Times item) {
                return item.hour;
            }

            @Override
            public String getText(Times item) {
                return item.text;
            }
        };
        cyclicView.setRadius(AutoUtils.getPercentWidthSize(200));
        // Each colour string in Constant.SCORECOLORS is parsed to a colour int in the same order.
        String[] colorIds = Constant.SCORECOLORS;
        int[] colorInts = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colorInts[i] = Color.parseColor(colorIds[i]);
        }
        cyclicView.setColors(colorInts);
        if (scoreReport.length == 10)
            cyclicView.setMaxNum(10);
        else
            cyclicView.setMaxNum(9);
        cyclicView.setTextSize(AutoUtils.getPercentWidthSize(32));
        adapter.setData(list);
        cyclicView.setCenterCircleParams(AutoUtils.getPercentWidthSize(66), Color.parseColor("#2d3238"));
        cyclicView.setElseColor(Color.parseColor("#bd007e"));
        cyclicView.setLineColor(Color.WHITE);
        cyclicView.setIsShowpercent(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 成绩统计
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Rows are laid out as the first group's title, then its exams, then the second group's
         * title, then its exams. For example, with 3 and 2 exams, positions 0 and 4 are titles and
         * there are 7 rows.
         */
        private Score[] firstScores = new Score[0];
        private Score[] secondScores = new Score[0];

        public MyAdapter() {

        }

        public MyAdapter(Score[] firstScores, Score[] secondScores) {
            this.firstScores = firstScores;
            this.secondScores = secondScores;
        }

        public void setData(Score[] firstScores, Score[] secondScores) {
            this.firstScores = firstScores;
            this.secondScores = secondScores;
        }

        /**
         * Always counts the two title rows, even when both groups are empty.
         */
        @Override
        public int getCount() {
            return 2 + firstScores.length + secondScores.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public int getViewTypeCount() { // 列表item的类型总数是 2
            return 2;
        }

        @Override
        public int getItemViewType(int position) { // position是每个列表显示的item
            if (firstScores.length == 0 && secondScores.length == 0) {
                return 0;  // 当 listview为空时
            }
            if (position == 0 || position == firstScores.length + 1) { // 第一个位置显示的是 Holder0的视图
                return 0; // 第二组的标题位置 也显示Holder0
            } else {
                return 1;
            }
        }

        /**
         * Maps a position to a title index or to an index into both exam arrays joined end to end.
         * With 3 first-group exams: position 0 gives title 0, positions 1 to 3 give 0 to 2,
         * position 4 gives title 1, and position 5 gives 3, which getView reads as
         * secondScores[0]. With both groups empty, positions 0 and 1 give titles 0 and 1.
         */
        @Override
        public long getItemId(int position) {
            if (firstScores.length == 0 && secondScores.length == 0) {
                return position;  // 当listview为空时
            }
            if (position == 0) { // 第一个位置显示的是 Holder0的视图
                return position;
            }
            if (position > 0 && position <= firstScores.length) {
                return position - 1;
            } else if (position == firstScores.length + 1) {
                return position - firstScores.length;
            } else {
                return position - 2;
            }
        }


        /**
         * Recycled views are reused only for the same type, because getViewTypeCount reports both
         * types. New ones are scaled by AutoUtils before use.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            int id = (int) getItemId(position);  // 获取这个位置的 数据
            if (convertView == null) {
                convertView = getViewByType(type);
                AutoUtils.auto(convertView);
            }
            switch (type) {
                case 0:
                    String title = "";
                    if (id < titles.length)
                        if (titles[id] != null)
                            title = titles[id];
                    ((Holder0) convertView).show(title);
                    break;
                case 1:
                    Score score;
                    int index;
                    if (id < firstScores.length) {
                        // index records which group the exam came from; Holder1 sends it as the
                        // flag on a row click.
                        index = 1;
                        score = firstScores[id];
                    } else {
                        index = 2;
                        score = secondScores[id - firstScores.length];
                    }
                    ((Holder1) convertView).show(score, index);
                    break;
                default:
                    break;
            }

            return convertView;
        }

        private View getViewByType(int type) {
            switch (type) {
                case 0:
                    return ClassStatisticsActivity_.Holder0_.build(ClassStatisticsActivity.this);
                case 1:
                    return ClassStatisticsActivity_.Holder1_.build(ClassStatisticsActivity.this);
                default:
                    return null;
            }
        }
    }

    /**
     * Header row showing one group's title.
     */
    @EViewGroup(R.layout.listview_score_report_0)
    static class Holder0 extends LinearLayout {
        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        TextView tv_title;

        private void show(String title) {
            tv_title.setText(title);
        }
    }

    /**
     * 对应成绩统计
     */
    @EViewGroup(R.layout.listview_score_report)
    static class Holder1 extends LinearLayout {
        /**
         * One exam row: its name, its qualified count and a bar scaled against num.
         */
        private Context context;

        public Holder1(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        TextView tv_title;

        @ViewById
        RelativeLayout view_color;

        /**
         * Bar width is screamWidth*6/25*qualifiedNum/num in integer arithmetic. For example, on a
         * 1080 px screen the maximum is 259, and a count of 20 with num 40 gives 129 px. A num of
         * 0 gives a zero width.
         */
        private void show(final Score score, final int flag) {
            if (score != null && score.examName != null) {
                tv_title.setText(score.examName + " 有" + score.qualifiedNum + "名");
            } else
                tv_title.setText("");
            int max_width = screamWidth * 6 / 25;
            int width = 0;
            if (num != 0)
                width = max_width * score.qualifiedNum / num;
            ViewGroup.LayoutParams view_color_lp = view_color.getLayoutParams();
            view_color_lp.width = width;
            view_color_lp.height = AutoUtils.getPercentWidthSize(40);
            view_color.setLayoutParams(view_color_lp);
            view_color.setBackgroundColor(Color.parseColor("#fdc202"));
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click broadcasts the exam id, its name and the group number under this
                    // action; jumpStudentList reads these same extras.
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.jumpStudentList");
                    intent.putExtra("id", score.examId);
                    intent.putExtra("examname", score.examName);
                    intent.putExtra("flag", flag);
                    context.sendBroadcast(intent);
                }
            });
        }
    }


    /**
     * 课程列表
     */
    class CourseAdapter extends BaseAdapter {
        /**
         * Shows every entry in courses, including the add tile last.
         */
        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ClassStatisticsActivity_.Holder_course_.build(ClassStatisticsActivity.this);
                AutoUtils.auto(convertView);
            }
            ((Holder_course) convertView).show(courses.get(position), position);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * One grid tile: either the add button or a course chip styled as selected or unselected.
     */
    @EViewGroup(R.layout.listview_class_scores_course)
    static class Holder_course extends LinearLayout {
        private Context context;

        public Holder_course(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        RelativeLayout rl_add;
        @ViewById
        LinearLayout ll_bg;
        @ViewById
        TextView tv_course;

        @SuppressWarnings("deprecation")
        public void show(final Course course, final int position) {
            // courseId -1 marks the placeholder added in getClassScoreData; it shows the add tile
            // with a grey border.
            if (course.courseId == -1) {
                //添加
                rl_add.setVisibility(View.VISIBLE);
                ll_bg.setVisibility(View.GONE);
                GradientDrawable background = (GradientDrawable) rl_add.getBackground();
                background.setStroke(AutoUtils.getPercentWidthSize(2), Color.parseColor("#e1e1e1"));
            } else {
                rl_add.setVisibility(View.GONE);
                ll_bg.setVisibility(View.VISIBLE);
                if (course != null && course.course != null)
                    tv_course.setText(course.course);
                else
                    tv_course.setText("");
                int tvSize = AutoUtils.getPercentWidthSize(36);
                tv_course.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
                GradientDrawable background = (GradientDrawable) ll_bg.getBackground();
                // The selected chip is drawn filled with the common colour and white text; the
                // others get a white fill, dark text and a grey border.
                if (course.isSelect) {
                    tv_course.setTextColor(Color.parseColor("#ffffff"));
                    background.setColor(getResources().getColor(R.color.commoncolor));
                    background.setStroke(0, getResources().getColor(R.color.commoncolor));
                } else {
                    tv_course.setTextColor(Color.parseColor("#545454"));
                    background.setColor(Color.parseColor("#ffffff"));
                    background.setStroke(AutoUtils.getPercentWidthSize(2), Color.parseColor("#e1e1e1"));
                }
            }

            // Listeners are set on both child views for every tile, but only the visible one can
            // be tapped. The add tile broadcasts addsubject, and a chip broadcasts selectsubject
            // with its grid position, which selectSubject reads.
            rl_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.addsubject");
                    context.sendBroadcast(intent);
                }
            });

            ll_bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.selectsubject");
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * 饼状图中一块的数据：数值和文字
     */
    class Times {
        /**
         * hour is the slice value, a range's percent or an exam count, and text is its label.
         */
        float hour;
        String text;
    }
}
