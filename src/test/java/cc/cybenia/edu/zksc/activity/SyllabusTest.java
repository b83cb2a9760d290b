/*
 * Robolectric tests of the teacher's schedules: the day list, the week table with its warn marks
 * and the warn list, and the class syllabus with its class switcher. Each screen loads
 * asynchronously, so row counts and cell texts are polled before asserting. The week table's rows
 * are read through the PullToRefreshListView's inner ListView, and cells are found by their kcN
 * ids.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The day's schedule, the week's table with its double booking and that booking's list. */
public class SyllabusTest extends LeaveNoticeTestBase {

    @Test
    public void theDayAndTheWeekShowTheTeachersCourses() {
        SyllabusDayActivity_ day = openFunction("app_teacher_manager_5", SyllabusDayActivity_.class);
        // At least three time slots must load; the count is checked loosely below since later
        // slots may follow.
        ListView slots = rowsOf(day.findViewById(R.id.pullListView), 3);
        assertEquals("08:00-08:45", text(row(slots, 0), R.id.tv_time));
        assertTrue(rows(slots) >= 3);

        // The right title button opens the week table.
        click(day, R.id.iv_right_button);
        SyllabusActivity_ week = next(day, SyllabusActivity_.class);
        ListView table = ((PullToRefreshListView) week.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor("the week", () -> rows(table) == 3);
        assertEquals("语文", text(row(table, 0), R.id.kc1_name));
        View second = row(table, 1);
        // Row 1's third cell holds two courses in one slot, shown as 语文等2项 with its warn icon,
        // while cell 1 of that row has none.
        assertEquals("语文等2项", text(second, R.id.kc3_name));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_warn3).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_warn1).getVisibility());

        // Tapping the double-booked cell opens the warn list, one row per clashing course with its
        // classroom.
        second.findViewById(R.id.kc3).performClick();
        SyllabusWarnDataActivity_ warn = waitForNext(week, SyllabusWarnDataActivity_.class);
        ListView items = rowsOf(warn.findViewById(R.id.pullListView), 2);
        assertEquals("教室：101", text(row(items, 0), R.id.tv_loaction));
        assertEquals("教室：102", text(row(items, 1), R.id.tv_loaction));
    }

    @Test
    public void theClassSyllabusFollowsTheChosenClass() {
        SyllabusActivity_ week = openFunction("app_teacher_manager_6", SyllabusActivity_.class);
        ListView table = ((PullToRefreshListView) week.findViewById(R.id.pullListView)).getRefreshableView();
        // Class name, row count and a known cell are awaited together, since the title can change
        // before the table has filled.
        waitFor("the first class", () -> "一年级(1)班".equals(text(week, R.id.week)) && rows(table) == 3 && "数学".equals(text(row(table, 2), R.id.kc5_name)));
        assertEquals("语文", text(row(table, 1), R.id.kc3_name));

        click(week, R.id.title_week);
        // The class switcher shows as a popup whose content is the ListView.
        ListView classes = (ListView) popup();
        // performItemClick is given a row view built from the adapter for position 1, the second
        // class.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        // An empty kc5 cell in row 2 marks the second class's table as loaded, as the first class
        // has 数学 there.
        waitFor("the second class", () -> "一年级(2)班".equals(text(week, R.id.week)) && "".equals(text(row(table, 2), R.id.kc5_name)));
        assertEquals("语文", text(row(table, 1), R.id.kc3_name));
        // Cells without a course render an empty string rather than a placeholder.
        assertEquals("", text(row(table, 0), R.id.kc1_name));
    }
}
