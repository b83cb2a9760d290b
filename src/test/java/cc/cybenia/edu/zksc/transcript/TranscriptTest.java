/*
 * Tests the transcript feature under Robolectric against the test server, reached through the home
 * function "app_teacher_manager_9" and its class picker. openTranscript picks the first class of
 * the first grade and waits for its two exams. From the exam rows the tests go on to the ranked
 * student list, a student's scores, the class statistics with its report tab, and the screen that
 * sets score bands for a course. Several private fields of the screens are read by name through
 * field or ReflectionHelpers, so renaming them breaks these tests. The helpers at the end act out
 * scrolling, searching, touches and the subject wheel.
 */
package cc.cybenia.edu.zksc.transcript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.activity.AssignmentActivity_;
import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.entity.Course;
import cc.cybenia.edu.zksc.entity.Score;
import cc.cybenia.edu.zksc.view.ArcView;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.squareup.timessquare.DictPickerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A class's exams, the ranked students and one student's exam, and score
 * bands set for a course, counted in the class statistics.
 */
public class TranscriptTest extends AttendanceTestBase {

    /** The transcript of class 一年级1班, picked in the class picker of the home page's 成绩单. */
    /** The second class's statistics, on the report tab. */
    private ClassStatisticsActivity_ reportOfTheSecondClass() {
        // The tv_clazz link on exam row 1 opens the class statistics. Clicking tv_score_report
        // then switches the statistics to the report rows that the callers wait for.
        TranscriptActivity_ transcript = openTranscript();
        row(transcript.pullListView.getRefreshableView(), 1).findViewById(R.id.tv_clazz).performClick();
        ClassStatisticsActivity_ stats = waitForNext(transcript, ClassStatisticsActivity_.class);
        click(stats, R.id.tv_score_report);
        return stats;
    }

    private TranscriptActivity_ openTranscript() {
        ClazzHierarchyActivity_ picker = openFunction("app_teacher_manager_9", ClazzHierarchyActivity_.class);
        ExpandableListView grades = picker.findViewById(R.id.explistview);
        waitFor("the grades", () -> grades.getExpandableListAdapter() != null && grades.getExpandableListAdapter().getGroupCount() == 2);
        // Expands the first grade as a user would. Its child 0 is then built through the adapter
        // and clicked, which selects the class.
        grades.expandGroup(0);
        grades.getExpandableListAdapter().getChildView(0, 0, false, null, grades).performClick();
        TranscriptActivity_ transcript = waitForNext(picker, TranscriptActivity_.class);
        // The class has two exams, so both rows must be listed before the callers index row 0 or
        // row 1.
        waitFor("the exams", () -> rows(transcript.pullListView.getRefreshableView()) == 2);
        return transcript;
    }

    @Test
    public void examListsItsStudentsByTotalAndOpensAStudentsScores() {
        TranscriptActivity_ transcript = openTranscript();
        ListView exams = transcript.pullListView.getRefreshableView();
        // The newest exam comes first; the mid-term is the second row.
        assertEquals("第一学期期中考试", text(row(exams, 1), R.id.tv_name));
        // tv_students on an exam row opens that exam's students. They are ranked by total, so row
        // 0 is the highest and row 2 the lowest.
        row(exams, 1).findViewById(R.id.tv_students).performClick();
        TranscriptStudentListActivity_ students = waitForNext(transcript, TranscriptStudentListActivity_.class);
        ListView list = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(list) == 3);
        assertEquals("张小明", text(row(list, 0), R.id.tv_name));
        assertEquals("王小刚", text(row(list, 2), R.id.tv_name));
        row(list, 0).performClick();
        ExamDetailActivity_ detail = waitForNext(students, ExamDetailActivity_.class);
        // A student's exam detail lists one row per course, and this exam has two courses.
        waitFor("the courses of the exam", () -> rows(detail.listView.getRefreshableView()) == 2);
    }

    @Test
    public void thePickersSearchFindsAStudentOfItsClassesAndOpensTheirScores() {
        ClazzHierarchyActivity_ picker = openFunction("app_teacher_manager_9", ClazzHierarchyActivity_.class);
        // In this picker the save button opens the student search rather than saving anything.
        click(picker, R.id.save);
        SearchTranscriptActivity_ search = next(picker, SearchTranscriptActivity_.class);
        search.et_search.setText("张小明");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.pullListView.getRefreshableView();
        waitFor("张小明 of 一年级1班", () -> rows(found) == 1 && "张小明".equals(text(row(found, 0), R.id.tv_name)));
        tapRow(found, 0);
        // The found student opens a web page whose "url" extra carries studId 1001; the test only
        // requires further query parameters to follow the "&".
        String url = shadowOf(search).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("/zksc/app/page/student/studentDetail.html?studId=1001&"));
    }

    @Test
    public void aNextPageThatDoesNotParseAddsNoRows() {
        TranscriptActivity_ transcript = openTranscript();
        ListView exams = transcript.pullListView.getRefreshableView();
        row(exams, 1).findViewById(R.id.tv_students).performClick();
        TranscriptStudentListActivity_ students = waitForNext(transcript, TranscriptStudentListActivity_.class);
        ListView list = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(list) == 3);
        // Both list endpoints now answer HTML, which does not parse. The first pages are already
        // on screen, so the row counts must stay at 2 and 3 after a failed next page.
        server.route("/zkscapp/score/listExam", r -> "<html></html>");
        server.route("/zkscapp/score/listStudentInfo", r -> "<html></html>");
        nextPage(transcript, exams);
        nextPage(students, list);
        assertEquals(2, rows(exams));
        assertEquals(3, rows(list));
    }

    @Test
    public void aSearchWhoseAnswerDoesNotParseShowsTheErrorPaneNotTheLastResults() {
        ClazzHierarchyActivity_ picker = openFunction("app_teacher_manager_9", ClazzHierarchyActivity_.class);
        click(picker, R.id.save);
        SearchTranscriptActivity_ search = next(picker, SearchTranscriptActivity_.class);
        search(search, "张小明");
        waitFor("张小明", () -> rows(search.pullListView.getRefreshableView()) == 1);
        // A result of 0 with a reason must switch the screen to rl_nodata and hide ll_content, not
        // leave the previous search's single row on view.
        server.route("/zksc/front/student/query.htm", r -> "{\"result\":0,\"reason\":\"会话已过期\"}");
        search(search, "李小红");
        waitFor("the error pane", () -> search.rl_nodata.getVisibility() == View.VISIBLE && search.ll_content.getVisibility() == View.GONE);
    }

    @Test
    public void aTapBesideThePieOrOnItsHoleOpensNoRange() {
        ClassStatisticsActivity_ stats = reportOfTheSecondClass();
        waitFor("the report", () -> stats.listview.getAdapter() != null && rows(stats.listview) == 4);
        ArcView pie = stats.findViewById(R.id.cyclicView);
        View header = (View) pie.getParent();
        // The pie fills the header's height; its left half is the 期末 slice, its right half 期中's.
        float x = pie.getWidth() / 2f, y = pie.getHeight() / 2f;
        tap(pie, x - y * 2 / 3, y);
        assertEquals("期末考试：共有1次考试", text(header, R.id.tv_title));
        // The center tap (the hole) and the tap near the top-right corner (beside the pie) must
        // both leave the title on the last picked range.
        tap(pie, x, y);
        tap(pie, pie.getWidth() - 2, 1);
        assertEquals("期末考试：共有1次考试", text(header, R.id.tv_title));
    }

    @Test
    public void anExamWithLevelsShowsTheStudentsTotalAndTheClassFigures() {
        TranscriptActivity_ transcript = openTranscript();
        row(transcript.pullListView.getRefreshableView(), 0).findViewById(R.id.tv_students).performClick();
        TranscriptStudentListActivity_ students = waitForNext(transcript, TranscriptStudentListActivity_.class);
        ListView list = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(list) == 2);
        row(list, 0).performClick();
        AssignmentActivity_ scores = waitForNext(students, AssignmentActivity_.class);
        // 张小明 has 95 + 91 in the final, 李小红 70 + 64.
        waitFor("the total", () -> "186".equals(((TextView) scores.findViewById(R.id.tv_originalScore)).getText().toString()));
        assertEquals("160", ((TextView) scores.findViewById(R.id.tv_Beyonaverage)).getText().toString());
        assertEquals("50", ((TextView) scores.findViewById(R.id.tv_Beyonclass)).getText().toString());
        // The project list has one item per course of the exam, here two.
        assertEquals(2, ((RecyclerView) scores.findViewById(R.id.recy_project)).getAdapter().getItemCount());
        // Their level scores: 97 + 94 and 78 + 73.
        assertEquals("191", ((TextView) scores.findViewById(R.id.tv_originalScoreGrade)).getText().toString());
        // The level average, 171, is (191 + 151) / 2.
        assertEquals("171", ((TextView) scores.findViewById(R.id.tv_BeyonaverageGrade)).getText().toString());
    }

    @Test
    public void aStudentsScoresStayWhenTheScreenTurns() {
        TranscriptActivity_ transcript = openTranscript();
        row(transcript.pullListView.getRefreshableView(), 0).findViewById(R.id.tv_students).performClick();
        TranscriptStudentListActivity_ students = waitForNext(transcript, TranscriptStudentListActivity_.class);
        ListView list = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(list) == 2);
        row(list, 0).performClick();
        // The scores screen is built from the intent the student list started, so the test owns
        // its controller and can recreate it.
        waitFor("the scores screen", () -> shadowOf(students).peekNextStartedActivity() != null);
        ActivityController<AssignmentActivity_> scores = Robolectric.buildActivity(AssignmentActivity_.class, shadowOf(students).getNextStartedActivity()).setup();
        // The charts fragment must be attached before recreation, so the state that has to survive
        // is in place.
        waitFor("the charts", () -> scores.get().getFragmentManager().findFragmentById(R.id.frame_layout) != null);
        // recreate() runs the teardown and rebuild a rotation causes, and the total must come back
        // as 186.
        scores.recreate();
        waitFor("the total", () -> "186".equals(((TextView) scores.get().findViewById(R.id.tv_originalScore)).getText().toString()));
    }

    @Test
    public void theReportCountsTheClassesStudentsAmongTheFirstOfTheExam() {
        ClassStatisticsActivity_ stats = reportOfTheSecondClass();
        // Totals 180, 156 and 124 here and 175 in 一年级2班: two of the first three, all three of the first six.
        ListView report = stats.listview;
        // The rows alternate between a range title and the exams inside it. With one exam per
        // range, rows 1 and 3 are the exam rows.
        waitFor("the report", () -> report.getAdapter() != null && rows(report) == 4);
        assertEquals("第一学期期中考试 有2名", text(row(report, 1), R.id.tv_title));
        assertEquals("第一学期期中考试 有3名", text(row(report, 3), R.id.tv_title));
    }

    @Test
    public void aRangeWhereOneGroupHasNoExamsListsTheOther() {
        // The first range has an empty examNumbers list. Its title still takes row 0 but adds no
        // exam row, so the report has three rows.
        server.route("/zkscapp/score/reportDetail", r -> "{\"result\":1,\"scoreReportList\":[{\"title\":\"前三名\",\"examNumbers\":[]},"
                + "{\"title\":\"前六名\",\"examNumbers\":[{\"examName\":\"第一学期期中考试\",\"examId\":1,\"qualifiedNum\":3}]}]}");
        ClassStatisticsActivity_ stats = reportOfTheSecondClass();
        ListView report = stats.listview;
        waitFor("the report", () -> report.getAdapter() != null && rows(report) == 3);
        assertEquals("前六名", text(row(report, 1), R.id.tv_title));
        assertEquals("第一学期期中考试 有3名", text(row(report, 2), R.id.tv_title));
    }

    @Test
    public void aCourseWithoutBandsShowsNoneOfTheTotals() {
        // An evSelfCourses entry for exam 1 and class 101 adds 数学 as a course of the statistics,
        // with no score bands of its own.
        JsonObject math = new JsonObject();
        math.addProperty("examId", 1);
        math.addProperty("clazzId", 101);
        math.addProperty("courseId", 2);
        math.addProperty("courseName", "数学");
        math.addProperty("indexValue", 2);
        server.school.add("evSelfCourses", math);
        TranscriptActivity_ transcript = openTranscript();
        row(transcript.pullListView.getRefreshableView(), 1).findViewById(R.id.tv_clazz).performClick();
        ClassStatisticsActivity_ stats = waitForNext(transcript, ClassStatisticsActivity_.class);
        waitFor("the bands of the total", () -> stats.gv_subject.getAdapter() != null && bands(stats, "0,1,1,1"));
        GridView subjects = stats.gv_subject;
        // Grid item 1's ll_bg selects 数学. With no bands the band list is empty, so bands(stats,
        // "") holds and the first band's row is hidden.
        subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.ll_bg).performClick();
        waitFor("数学", () -> "数学阶段分布".equals(stats.tv_subject_score.getText().toString()));
        assertTrue(bands(stats, ""));
        assertEquals(View.GONE, stats.rl_score1.getVisibility());
    }

    @Test
    public void scoreBandsOfACourseAreCountedInTheClassStatistics() {
        TranscriptActivity_ transcript = openTranscript();
        row(transcript.pullListView.getRefreshableView(), 1).findViewById(R.id.tv_clazz).performClick();
        ClassStatisticsActivity_ stats = waitForNext(transcript, ClassStatisticsActivity_.class);
        // Totals 180, 156 and 124 of 200 in the default bands 0-119, 120-139, 140-169, 170-200.
        waitFor("the bands of the total", () -> stats.gv_subject.getAdapter() != null && bands(stats, "0,1,1,1"));
        // The top band's students: 180 only.
        click(stats, R.id.rl_score4);
        // rl_score4 is the top band (170–200), so the list it opens holds only the student with
        // 180.
        TranscriptStudentListActivity_ top = waitForNext(stats, TranscriptStudentListActivity_.class);
        waitFor("the top band's student", () -> rows(top.pullListView.getRefreshableView()) == 1);

        GridView subjects = stats.gv_subject;
        // rl_add on grid item 1 opens the band editor for this exam and class.
        subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.rl_add).performClick();
        SetScoreActivity_ set = waitForNext(stats, SetScoreActivity_.class);
        click(set, R.id.save);
        // Save checks that a subject is chosen before it looks at any band.
        assertEquals("请选择科目", lastToast());
        pickSubject(set, 1);
        // Four bands as lower/upper pairs: 0–59, 60–79, 80–89 and 90–100.
        fillBands(set, "0", "59", "60", "79", "80", "89", "90", "100");
        click(set, R.id.save);
        waitFor("the added course", set::isFinishing);
        assertEquals("添加成功", lastToast());
        // Hands the editor's result back to the statistics as the framework would. The statistics
        // then reload and list three courses.
        shadowOf(stats).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        // 数学 88, 81 and 66: none below 60, one in 60-79, two in 80-89.
        waitFor("the bands of 数学", () -> ((List<Course>) field(stats, "courses")).size() == 3 && bands(stats, "0,1,2,0"));
    }

    @Test
    public void bandsMustBeFilledInPairsAndRise() {
        login("wanglaoshi", "abc12345");
        // As the statistics open it to add a course: the courses with bands already are left out.
        SetScoreActivity_ set = Robolectric.buildActivity(SetScoreActivity_.class, new Intent().putExtra("examid", 1)
                .putExtra("classid", 101).putExtra("courses", new ArrayList<Course>())).setup().get();
        pickSubject(set, 0);
        // Only the first band filled: the check requiring at least the first two bands fails.
        fillBands(set, "0", "59", "", "", "", "", "", "");
        click(set, R.id.save);
        assertEquals("请至少填写前两个分数段", lastToast());
        // Band 3 has a lower bound of 80 but no upper bound, so the pairs don't match.
        fillBands(set, "0", "59", "60", "79", "80", "", "", "");
        click(set, R.id.save);
        assertEquals("分数段不对应！", lastToast());
        // Band 2 starts at 50, below band 1's upper bound of 59, which breaks the rising order.
        fillBands(set, "0", "59", "50", "79", "", "", "", "");
        click(set, R.id.save);
        assertEquals("分数段必须由小到大设置", lastToast());
        // The band that breaks the order is cleared, and nothing is saved.
        assertEquals("", ((EditText) set.findViewById(R.id.et_score21)).getText().toString());
        assertTrue(server.school.list("evSelfCourses").isEmpty());
    }

    /** Scrolls the list to its end, as a finger would, and waits for the next page it loads. */
    private static void nextPage(Object screen, ListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible row 0, with visible and total counts both equal to the row count, means
        // the last row is on screen. The idle state that follows is what makes the list ask for
        // the next page.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Both list screens keep their paging helper in a field named "listHelper", and its
        // "loading" flag turns false once the request has been handled.
        Object helper = field(screen, "listHelper");
        waitFor("the next page", () -> !ReflectionHelpers.<Boolean>getField(helper, "loading"));
    }

    private static void search(SearchTranscriptActivity_ search, String key) {
        search.et_search.setText(key);
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, form a tap. Idling the main looper then
        // runs any click work the view posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses subject i of the exam in the subject picker, as a turn of its wheel and 确定 do. */
    private void pickSubject(SetScoreActivity_ set, int i) {
        // Waits for the exam's two subjects, because the wheel indexes into that list.
        waitFor("the subjects of the exam", () -> field(set, "subjects") != null && ((List<?>) field(set, "subjects")).size() == 2);
        click(set, R.id.tv_select_subject);
        // The subject picker opens 300 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow pop = field(set, "popupWindow");
        DictPickerView picker = pop.getContentView().findViewById(R.id.pv_subject);
        NumberPicker wheel = (NumberPicker) picker.getChildAt(0);
        // Calls the wheel's value-change listener directly with old value 0 and new value i, as a
        // turn would. The popup's save button then confirms the choice.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, i);
        pop.getContentView().findViewById(R.id.save).performClick();
    }

    private static void fillBands(SetScoreActivity_ set, String... bands) {
        // Field order is band 1 lower, band 1 upper, band 2 lower, band 2 upper, and so on.
        // Callers pass exactly eight strings, and an empty string leaves a field blank.
        int[] ids = {R.id.et_score11, R.id.et_score12, R.id.et_score21, R.id.et_score22,
                R.id.et_score31, R.id.et_score32, R.id.et_score41, R.id.et_score42};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) set.findViewById(ids[i])).setText(bands[i]);
        }
    }

    /** Whether the statistics show these student counts per band. */
    private static boolean bands(ClassStatisticsActivity_ stats, String counts) {
        StringBuilder shown = new StringBuilder();
        // Joins each band's student count with commas and no leading comma. Four bands holding 0,
        // 1, 1, 1 give "0,1,1,1", and no bands give "".
        for (Score band : (List<Score>) field(stats, "scores")) {
            shown.append(shown.length() == 0 ? "" : ",").append(band.num);
        }
        return shown.toString().equals(counts);
    }
}
