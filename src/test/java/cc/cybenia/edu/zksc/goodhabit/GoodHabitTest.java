/*
 * Walks the good habit function, opened by key app_teacher_manager_14, from a class to its
 * students and through the two levels of habit categories to the add screen. It then checks the
 * class statistics built from what was saved. A second test replaces the server's student list
 * answer, then checks how student rows show their habit counts when a row view is reused. It also
 * checks that the volume-up key is left to the system. Screens hand the chosen students along as a
 * comma-separated id string, and the statistics are read from a private field by reflection.
 */
package cc.cybenia.edu.zksc.goodhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.entity.GoodHabit;

import com.cybenia.sc.R;

import java.util.List;

import org.junit.Test;

/**
 * A good habit given to the students of a class, from the class list through the habit
 * categories, then counted in the class statistics.
 */
public class GoodHabitTest extends AttendanceTestBase {

    @Test
    public void habitGivenToAClassIsCountedInItsStatistics() {
        GoodHabitClazzListActivity_ clazzes = openFunction("app_teacher_manager_14", GoodHabitClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        // Unlike the ring and comment lists, the class name is shown in the subjectname view here.
        assertEquals("一年级1班", text(row(classList, 0), R.id.subjectname));
        tapRow(classList, 0);
        GoodHabitStudentListActivity_ students = waitForNext(clazzes, GoodHabitStudentListActivity_.class);
        ListView studentList = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 3);
        // select chooses the students and tv_add carries them to the category screen, which
        // receives their ids joined by commas.
        click(students, R.id.select);
        click(students, R.id.tv_add);

        GoodHabitBigClassActivity_ big = waitForNext(students, GoodHabitBigClassActivity_.class);
        assertEquals("1001,1002,1003", big.studentIds);
        ListView bigList = big.listView.getRefreshableView();
        // Three top-level categories load, and the first, 学习习惯, holds two habits.
        waitFor("the categories", () -> rows(bigList) == 3);
        tapRow(bigList, 0);
        GoodHabitSmallClassActivity_ small = waitForNext(big, GoodHabitSmallClassActivity_.class);
        ListView smallList = small.listView.getRefreshableView();
        waitFor("the habits of 学习习惯", () -> rows(smallList) == 2);
        tapRow(smallList, 0);
        AddGoodHabitActivity_ add = waitForNext(small, AddGoodHabitActivity_.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("每天按时交作业");
        click(add, R.id.save);
        // Saving is expected to leave three evHabits records, the same number as the students
        // chosen.
        waitFor("the saved habits", () -> server.school.list("evHabits").size() == 3);
        // The screen must close and show 添加成功; both are awaited together because both follow the
        // save's answer.
        waitFor("the add screen to close with its message", () -> add.isFinishing() && "添加成功".equals(lastToast()));

        // The right-hand title button on the student list opens the class statistics.
        click(students, R.id.iv_right_button);
        IndividualStatisticsActivity_ stats = waitForNext(students, IndividualStatisticsActivity_.class);
        // The statistics come from the server, so the mGoodHabitClassifys field is polled until it
        // holds items.
        waitFor("the counts", () -> field(stats, "mGoodHabitClassifys") != null
                && !((List<?>) field(stats, "mGoodHabitClassifys")).isEmpty());
        List<GoodHabit> counts = field(stats, "mGoodHabitClassifys");
        assertEquals("学习习惯", counts.get(0).habitName);
        // 学习习惯 counts 3, one per chosen student, and the next category counts 0.
        assertEquals(3, counts.get(0).count);
        assertEquals(0, counts.get(1).count);
    }

    @Test
    public void studentRowsShowOnlyTheirOwnHabitsAndLeaveTheVolumeKeysAlone() {
        // the server lists only the habits a student has
        server.route("/zkscapp/habit/studentGetHabitStudentList", r -> "{\"status\":1,\"data\":["
                + "{\"id\":1001,\"name\":\"张小明\",\"habitList\":[{\"name\":\"学习习惯\",\"icon\":\"\",\"count\":2}]},"
                + "{\"id\":1002,\"name\":\"李小红\",\"habitList\":[]}]}");
        GoodHabitClazzListActivity_ clazzes = openFunction("app_teacher_manager_14", GoodHabitClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        tapRow(classList, 0);
        GoodHabitStudentListActivity_ students = waitForNext(clazzes, GoodHabitStudentListActivity_.class);
        ListView studentList = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 2);
        View row = row(studentList, 0);
        // label1 shows 张小明's habit count, 2.
        assertEquals("2", text(row, R.id.label1));
        // the list draws 李小红 in the row it drew 张小明 in
        studentList.getAdapter().getView(1 + studentList.getHeaderViewsCount(), row, studentList);
        // With no habits, label1 must be hidden in the reused view, or 张小明's count would stay on
        // 李小红's row.
        assertEquals(View.GONE, row.findViewById(R.id.label1).getVisibility());

        // onKeyDown returning false leaves volume-up to the system, and the screen must stay open.
        assertFalse(students.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(students.isFinishing());
    }
}
