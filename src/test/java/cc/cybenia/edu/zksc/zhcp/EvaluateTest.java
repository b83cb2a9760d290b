/*
 * Opens the evaluation screens directly with Robolectric after logging in, passing the intent
 * extras their callers set, and follows them through the test server's answers. A type of
 * check_evaluate makes the evaluation list show the reports to review, and a report leads to its
 * unreviewed students. A type of classstudent with flag evaluate makes the class list show grades
 * in an expandable list whose classes open their students, and its search finds students by name.
 * The last test replaces the class-tree answer with one whose first grade has no classList and
 * checks that the next grade's class still opens with its own id.
 */
package cc.cybenia.edu.zksc.zhcp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The evaluations to review and their students, the students of a class and the search.
 * No menu of the app opens these screens, so each opens with the extras its callers pass.
 */
public class EvaluateTest extends AttendanceTestBase {

    @Test
    public void reportToReviewListsItsUnreviewedStudents() {
        login("wanglaoshi", "abc12345");
        StudentEvaluateListActivity_ reports = Robolectric.buildActivity(StudentEvaluateListActivity_.class,
                new Intent().putExtra("type", "check_evaluate")).setup().get();
        waitFor("the report to review", () -> rows(reports.listview.getRefreshableView()) == 1);
        tapRow(reports.listview.getRefreshableView(), 0);
        StudentListActivity_ students = waitForNext(reports, StudentListActivity_.class);
        waitFor("the unreviewed student", () -> rows(students.listview.getRefreshableView()) == 1);
        assertEquals("张小明", text(row(students.listview.getRefreshableView(), 0), R.id.tv_student_name));
    }

    @Test
    public void classOpensItsStudentsAndTheSearchFindsOne() {
        login("wanglaoshi", "abc12345");
        ClazzListActivity_ classes = Robolectric.buildActivity(ClazzListActivity_.class,
                new Intent().putExtra("type", "classstudent").putExtra("flag", "evaluate")).setup().get();
        // The adapter may still be null before the class tree arrives, so it is checked before its
        // two grades are counted.
        waitFor("the grades", () -> classes.explistview.getExpandableListAdapter() != null
                && classes.explistview.getExpandableListAdapter().getGroupCount() == 2);
        // the list as the screen lays it out: the grade's row, then its classes
        classes.explistview.expandGroup(0);
        // Without a measure and layout the list has no child views and getChildAt gives null; a
        // height of 5000 leaves room for the rows.
        classes.explistview.measure(0, 0);
        classes.explistview.layout(0, 0, 1080, 5000);
        // Child 1 of the laid-out list is the first class of the expanded first grade, child 0
        // being the grade itself.
        classes.explistview.getChildAt(1).performClick();
        StudentListActivity_ students = waitForNext(classes, StudentListActivity_.class);
        waitFor("the students of 一年级1班", () -> rows(students.listview.getRefreshableView()) == 3);

        click(classes, R.id.iv_search);
        SearchStudentActivity_ search = waitForNext(classes, SearchStudentActivity_.class);
        search.et_search.setText("小刚");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the found student", () -> rows(search.pullListView.getRefreshableView()) == 1);
        assertEquals("王小刚", text(row(search.pullListView.getRefreshableView(), 0), R.id.tv_name));
    }

    @Test
    public void aGradeWithoutClassesLeavesTheNextGradesClassesInPlace() {
        // the server leaves out the class list of a grade that has no classes
        server.route("/zkscapp/education/listClazzTree", r -> "{\"result\":1,\"list\":[{\"id\":3,\"name\":\"学前班\"},"
                + "{\"id\":2,\"name\":\"二年级\",\"classList\":[{\"id\":201,\"name\":\"二年级1班\"}]}]}");
        login("wanglaoshi", "abc12345");
        ClazzListActivity_ classes = Robolectric.buildActivity(ClazzListActivity_.class,
                new Intent().putExtra("type", "classstudent").putExtra("flag", "evaluate")).setup().get();
        waitFor("the grades", () -> classes.explistview.getExpandableListAdapter() != null
                && classes.explistview.getExpandableListAdapter().getGroupCount() == 2);
        classes.explistview.expandGroup(1);
        classes.explistview.measure(0, 0);
        classes.explistview.layout(0, 0, 1080, 5000);
        // Laid-out rows: 0 is 学前班, collapsed and empty, 1 is 二年级, 2 is its class 二年级1班, the one
        // tapped.
        classes.explistview.getChildAt(2).performClick();
        // The opened student list must carry 201, the id of 二年级1班 in the routed answer, so the
        // first grade's missing classList did not shift the next grade's classes.
        assertEquals("201", waitForNext(classes, StudentListActivity_.class).clazzId);
    }
}
