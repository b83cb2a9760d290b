/*
 * Shows one student's results for one exam: a header with total score, grade and class
 * percentages, class best and class average, a list with one row per course, and a footer with two
 * ranking line charts. After the views are bound, initData sets the title, builds the list with
 * its header and footer, then fetches the exam detail through StudentService. A successful body is
 * stored in ACache under the class name plus studentId plus examId, and the cache is then read
 * back, so a failed request can still show earlier data. setData fills the header and stores the
 * course scores in examScores, which the list pulls through readListData and getItemView when
 * listHelper.refresh runs. Scrolling switches the title bar between a transparent style and a
 * white style, depending on where the exam name sits on screen.
 */
package cc.cybenia.edu.zksc.transcript;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ExamDetail;
import cc.cybenia.edu.zksc.entity.ExamScore;
import cc.cybenia.edu.zksc.entity.RankingGraph;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.view.LinePointView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;

/**
 * 考试成绩详情  
 */
@EActivity(R.layout.activity_exam_detail)
public class ExamDetailActivity extends BaseActivity implements PullList<ExamScore>, AbsListView.OnScrollListener {
    /**
     * Passed to MobclickAgent as the page name in both onResume and onPause, so the start and end
     * events of the page match.
     */
    private final String mPageName = "ExamDetailActivity";

    StudentService service;
    AndroidUtil util;
    MyPrefs_ prefs;
    MyApplication app;

    /**
     * Extras from the launching intent: the three ids build the request and the cache keys, and
     * studentName becomes the title.
     */
    @Extra
    int examId;
    @Extra
    int schoolId;
    @Extra
    String studentName;
    @Extra
    int studentId;

    @ViewById(R.id.lv_exam_detail)
    PullToRefreshListView listView;
    /**
     * Created in initListView; it must exist before setData calls refresh on it.
     */
    private PullListHelper<ExamScore> listHelper;

    RelativeLayout rl_root;
    RelativeLayout titlebar;
    ImageView iv_back;
    TextView tv_title_name;
    RelativeLayout rl_progress_tm;
    RelativeLayout rl_sleep;

    RelativeLayout rl_score;
    TextView tv_header_exam_total_score;//总成绩
    TextView tv_grade_rank_header;//年级排名
    TextView tv_clazz_rank_header;//班级排名

    TextView tv_class_first_header;//班级第一
    TextView tv_clazz_average_header;//班级平均

    TextView tv_header_exam_name;//考试名称
    TextView tv_score_hint;

    /**
     * Holds the last value passed to setData; getExamScoreDetail keeps it if the cache has nothing
     * for this student and exam.
     */
    private ExamDetail result;
    LinePointView myView;
    LinePointView myView2;

    /**
     * Order matters: initListView finds the header views that setData writes to, so the fetch must
     * come after it.
     */
    @AfterViews
    void initData() {
        tv_title_name.setText(studentName);
        initListView();
        getExamScoreDetail();
    }

    @Click({R.id.iv_back})
    void iv_back() {
        finish();
    }

    void initListView() {
        listView.setOnScrollListener(this);
        listHelper = new PullListHelper<>(listView, this);
        // Pull gestures are off, so the list loads only when setData calls refresh.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header and footer views are looked up by hand because they live in separately
        // inflated layouts, not in the activity layout.
        View header = View.inflate(this, R.layout.list_exam_detail_header, null);
        rl_score = (RelativeLayout) header.findViewById(R.id.rl_score);
        tv_score_hint = (TextView) header.findViewById(R.id.tv_score_hint);
        tv_header_exam_name = (TextView) header.findViewById(R.id.tv_header_exam_name);
        tv_header_exam_total_score = (TextView) header.findViewById(R.id.tv_header_exam_total_score);
        tv_grade_rank_header = (TextView) header.findViewById(R.id.tv_grade_rank_header);
        tv_clazz_rank_header = (TextView) header.findViewById(R.id.tv_clazz_rank_header);
        tv_class_first_header = (TextView) header.findViewById(R.id.tv_class_first_header);
        tv_clazz_average_header = (TextView) header.findViewById(R.id.tv_clazz_average_header);

        View footer = View.inflate(this, R.layout.list_exam_detail_footer, null);
        myView = (LinePointView) footer.findViewById(R.id.myView);
        myView2 = (LinePointView) footer.findViewById(R.id.myView2);

        listHelper.addHeaderView(header);
        listHelper.addFooterView(footer);


    }

    /**
     * Set by setData and returned by readListData; it is null until a detail with a non-empty list
     * arrives.
     */
    private ExamScore[] examScores;

    /**
     * This and runInUIThread run the task inline on the caller's thread, so refresh loads the list
     * synchronously.
     */
    @Override
    public void runInBackgroundThread(Runnable run) {
        run.run();
    }

    @Override
    public void runInUIThread(Runnable run) {
        run.run();
    }

    /**
     * isNet is ignored; the only source of rows is the array setData stored.
     */
    @Override
    public ExamScore[] readListData(boolean isNet) {

        return examScores;
    }

    /**
     * Builds a new row with the generated Holder_ class and scales it with AutoUtils once; a
     * recycled row is only rebound to the item at this position.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = ExamDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计界面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Compares the exam name's on-screen Y with the title bar height. For example, with a 120 px
     * bar, a Y of 300 keeps the transparent bar with white text and icon over the background
     * image, and a Y of 80 switches to a white bar with black text.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int[] location = new int[2];
        tv_header_exam_name.getLocationOnScreen(location);

        if (location[1] > titlebar.getHeight()) {
            rl_root.setBackgroundResource(R.drawable.background_exam_detail);
            titlebar.setBackgroundColor(Color.parseColor("#00000000"));
            tv_title_name.setTextColor(Color.parseColor("#ffffff"));
            iv_back.setImageResource(R.drawable.left_white);
        } else {
            rl_root.setBackgroundColor(Color.parseColor("#ffffff"));
            titlebar.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_title_name.setTextColor(Color.parseColor("#000000"));
            iv_back.setImageResource(R.drawable.left);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Built from examId only, so it differs from the ACache key used in getExamScoreDetail, which
     * also contains studentId.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + examId + "_Examdetail";
    }

    @Override
    public void getNetDataErr() {

    }

    /**
     * The list never reads its own cache; exam data caching is done by hand in getExamScoreDetail.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    /**
     * Sets the user id and session from prefs plus fixed headers on every request; the only caller
     * passes an empty ResultMD5.
     */
    void initService(String resultMd5) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        service.setHeader("ResultMD5", resultMd5);
    }

    /**
     * The request runs directly on the calling thread; the progress overlay is shown before it and
     * hidden in finally.
     */
    void getExamScoreDetail() {
        showPmProgress(true);
        initService("");
        try {

            ResponseEntity<ExamDetail> examDetailResponseEntity = service.getExamDetail(studentId, schoolId, examId);
            // A result of 1 counts as success and replaces the cache entry; any other value toasts
            // the server's reason and leaves the old entry in place.
            if (examDetailResponseEntity.getBody().result == 1) {
                ACache.get(this).put(getClass().getName() + studentId + examId, examDetailResponseEntity.getBody());
            } else {
                util.toast(examDetailResponseEntity.getBody().reason, -1);
            }
        } catch (Exception e) {
            // Failures are only printed; finally still loads whatever is cached.
            e.printStackTrace();
        } finally {
            // The cache is read whether or not the request succeeded, so an earlier success is
            // shown after a failed request. If nothing is cached, result stays as it was (null on
            // first load) and setData shows rl_sleep.
            if (ACache.get(this).getAsObject(getClass().getName() + studentId + examId) != null) {

                result = (ExamDetail) ACache.get(this).getAsObject(getClass().getName() + studentId + examId);
            }
            setData(result);
            showPmProgress(false);

        }


    }

    /**
     * Both charts get the same rankings from the first list entry. The first chart's width grows
     * with the number of points, for example 5 points give (5+1)*120 = 720 design units, while the
     * second chart stays 65 wide; both are 600 tall.
     */
    void initPointLine(ExamDetail result) {
        getMaxMinRank(myView, result.list[0].rankingGraphs);
        getMaxMinRank(myView2, result.list[0].rankingGraphs);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize((myView.rankingGraphs.length + 1) * 120), AutoUtils.getPercentWidthSize(600));
        initPointLineData(myView, params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(65), AutoUtils.getPercentWidthSize(600));
        initPointLineData(myView2, params1);
    }

    void initPointLineData(LinePointView point, RelativeLayout.LayoutParams params) {
        point.setLayoutParams(params);
        point.drawBrokenLine();
    }

    /**
     * Scratch values that each getMaxMinRank call overwrites.
     */
    int max, min;

    /**
     * Gives the view its data and examId, then finds the extremes in one pass seeded with the
     * first ranking, so the array needs at least one element. For example, rankings 12, 5, 30 give
     * min 5 and max 30.
     */
    void getMaxMinRank(LinePointView point, RankingGraph[] rankingGraphs) {
        point.rankingGraphs = rankingGraphs;
        point.examID = examId;
        min = max = rankingGraphs[0].ranking;
        for (int i = 0; i < rankingGraphs.length; i++) {
            if (rankingGraphs[i].ranking > max) {
                max = rankingGraphs[i].ranking;
            }
            if (rankingGraphs[i].ranking < min) {
                min = rankingGraphs[i].ranking;
            }
        }
        point.max = max;
        point.min = min;
    }

    /**
     * A null detail, null list or empty list shows the rl_sleep view; otherwise only list[0] is
     * displayed.
     */
    void setData(ExamDetail result) {
        this.result = result;
        if (this.result != null && this.result.list != null) {
            if (this.result.list.length > 0) {
                rl_sleep.setVisibility(View.GONE);
                initPointLine(result);
                tv_header_exam_name.setText(result.list[0].examName);

                // A percentOverAll of -1 marks the exam as missed: the total reads 缺考, the hint is
                // hidden, and the grade rank below shows "-".
                if (result.list[0].percentOverAll == -1.0f) {
                    tv_header_exam_total_score.setText("缺考");
                    tv_score_hint.setVisibility(View.GONE);
                } else {

                    // Drops a trailing .0 for display: 95.0 becomes "95", while 95.5 stays "95.5".
                    if (String.valueOf(result.list[0].total).endsWith(".0")) {
                        tv_header_exam_total_score.setText((int) result.list[0].total + "");
                    } else {
                        tv_header_exam_total_score.setText(result.list[0].total + "");
                    }
                }

                if (result.list[0].percentOverAll == -1.0f) {
                    tv_grade_rank_header.setText("-");
                } else {
                    // Going through Float.toString keeps 0.85f as exactly 0.85 rather than its
                    // binary value. Times 100 that gives 85, and intValue truncates, so 0.857
                    // shows as 85%.
                    BigDecimal bigDecimal = new BigDecimal(Float.toString(result.list[0].percentOverAll));
                    BigDecimal bigDecimal1 = new BigDecimal(Float.toString(100));
                    tv_grade_rank_header.setText(bigDecimal.multiply(bigDecimal1).intValue() + "%");
                }
                if (result.list[0].percentOverClass == -1.0f) {
                    tv_clazz_rank_header.setText("-");
                } else {
                    BigDecimal bigDecimal = new BigDecimal(Float.toString(result.list[0].percentOverClass));
                    BigDecimal bigDecimal1 = new BigDecimal(Float.toString(100));
                    tv_clazz_rank_header.setText(bigDecimal.multiply(bigDecimal1).intValue() + "%");
                }

                if (String.valueOf(result.list[0].classHighestScore).endsWith(".0")) {
                    tv_class_first_header.setText((int) result.list[0].classHighestScore + "");
                } else {
                    tv_class_first_header.setText(result.list[0].classHighestScore + "");
                }

                if (String.valueOf(result.list[0].classAverage).endsWith(".0")) {
                    tv_clazz_average_header.setText((int) result.list[0].classAverage + "");
                } else {
                    tv_clazz_average_header.setText(result.list[0].classAverage + "");
                }

                // refresh reads this array back through readListData.
                examScores = this.result.list[0].scores;
                listHelper.refresh();
            } else {
                rl_sleep.setVisibility(View.VISIBLE);

            }
        } else {
            rl_sleep.setVisibility(View.VISIBLE);
        }
    }

    void showPmProgress(boolean go) {
        if (go) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * A single course row; the generated Holder_ class inflates the layout and binds the views,
     * and getItemView creates it.
     */
    @EViewGroup(R.layout.list_exam_detail_content)
    static class Holder extends RelativeLayout {

        public Holder(Context context) {
            super(context);
        }

        @ViewById(R.id.tv_course_score_item)
        TextView tv_course_score_item;
        @ViewById(R.id.tv_course_name_item)
        TextView tv_course_name_item;
        @ViewById(R.id.tv_grade_rank_item)
        TextView tv_grade_rank_item;
        @ViewById(R.id.tv_clazz_rank_item)
        TextView tv_clazz_rank_item;
        @ViewById(R.id.tv_class_first_item)
        TextView tv_class_first_item;
        @ViewById(R.id.tv_clazz_average_item)
        TextView tv_clazz_average_item;

        /**
         * The score arrives as a string; "88.0" is split on the dot and shows "88", and any other
         * text is shown unchanged.
         */
        public void show(ExamScore examScore) {
            if (examScore.score.endsWith(".0")) {
                String[] s = examScore.score.split("\\.");
                if (s != null && s.length > 0) {
                    tv_course_score_item.setText(s[0]);
                } else {
                    tv_course_score_item.setText(examScore.score);
                }
            } else {
                tv_course_score_item.setText(examScore.score);
            }
            tv_course_name_item.setText(examScore.course);
            // The two course percentages are strings and are shown exactly as received.
            tv_grade_rank_item.setText(examScore.coursePercentOverAll);
            tv_clazz_rank_item.setText(examScore.coursePercentOverClass);

            // Applies the same trailing .0 trimming as the header to the numeric class best and
            // class average for this course.
            if (String.valueOf(examScore.courseClassHighestScore).endsWith(".0")) {
                tv_class_first_item.setText((int) examScore.courseClassHighestScore + "");
            } else {
                tv_class_first_item.setText(examScore.courseClassHighestScore + "");
            }

            if (String.valueOf(examScore.courseClassAverage).endsWith(".0")) {
                tv_clazz_average_item.setText((int) examScore.courseClassAverage + "");
            } else {
                tv_clazz_average_item.setText(examScore.courseClassAverage + "");
            }

        }
    }
}
