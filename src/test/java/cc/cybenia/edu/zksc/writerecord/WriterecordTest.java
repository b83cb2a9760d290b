/*
 * Drives the teacher's write-record screens, opened through the home function keyed
 * app_teacher_manager_22, against the base class's test server and checks what each screen lists.
 * The home screen shows its record list first and switches to a class list on tv_publish. From
 * there a class opens its students, a student opens its records, and the student list opens the
 * search. Other tests delete an unsubmitted record through its swipe button and a confirmation
 * popup, and filter records by a status picked from a popup. One checks that no other student's or
 * status's list shows while slow answers are pending, and the last follows the class and student
 * choosers to the URL handed to the new-record page. The counts asserted (two records, three
 * classes, three students in the first class, one in 一年级2班) come from the server's data, so
 * changing that data means changing these numbers.
 */
package cc.cybenia.edu.zksc.writerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.entity.Dict;

import com.cybenia.sc.R;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The write records of the teacher's students, by class and by student, the search, and
 * the students chosen for a new record.
 */
public class WriterecordTest extends AttendanceTestBase {

    @Test
    public void recordsAreListedByClassAndStudentAndFound() {
        // openFunction lands on the home screen's record list; two rows is the whole list with no
        // status chosen, as the slow-network test also expects.
        WriterecordClassListActivity_ home = openFunction("app_teacher_manager_22", WriterecordClassListActivity_.class);
        waitFor("the records", () -> rows(home.pullListView_unpublish.getRefreshableView()) == 2);
        // tv_publish swaps the record list for the class list, which lives in the separate
        // pullListView_publish view.
        click(home, R.id.tv_publish);
        ListView classes = home.pullListView_publish.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        // A class row's tv_num carries its student count, which matches the three students awaited
        // once that class is opened.
        assertEquals("学生：3人", text(row(classes, 0), R.id.tv_num));
        row(classes, 0).performClick();
        StudentListForWriterecordActivity_ students = waitForNext(home, StudentListForWriterecordActivity_.class);
        ListView studentList = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 3);
        // with their newest record: 张小明's 社会实践 of 2026-01-06 waits for its audit
        assertEquals(View.VISIBLE, row(studentList, 0).findViewById(R.id.iv_status).getVisibility());
        assertEquals("社会实践", text(row(studentList, 0), R.id.tv_type));
        assertEquals("2026-01-06", text(row(studentList, 0), R.id.tv_time));
        // The student row is tapped on its rl_content view, unlike the class row above, which is
        // tapped as a whole.
        row(studentList, 0).findViewById(R.id.rl_content).performClick();
        WriterecordListActivity_ records = waitForNext(students, WriterecordListActivity_.class);
        waitFor("the student's record", () -> rows(records.pullListView.getRefreshableView()) == 1);

        // The search opens from the student list screen, so waitForNext watches that screen, not
        // home.
        click(students, R.id.rl_search_button);
        SearchStudentForWriterecordActivity_ search = waitForNext(students, SearchStudentForWriterecordActivity_.class);
        search.et_search.setText("小红");
        // The query is sent by firing the keyboard's search action on the field after filling it.
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the found student", () -> rows(search.pullListView.getRefreshableView()) == 1);
    }

    @Test
    public void theTeachersOwnUnsubmittedRecordIsOfferedForDeleteAndDeleted() {
        WriterecordClassListActivity_ home = openFunction("app_teacher_manager_22", WriterecordClassListActivity_.class);
        ListView records = home.pullListView_unpublish.getRefreshableView();
        waitFor("the records", () -> rows(records) == 2);
        // The newest, 李小红's 创新实践, is waiting to be submitted.
        View delete = row(records, 0).findViewById(R.id.swipe_delete);
        // The visibility of the swipe menu's delete button is the offer being checked; the button
        // is tapped directly, without a swipe.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The confirmation is a PopupWindow, so it is read from the application shadow's latest
        // popup rather than from the activity.
        waitFor("the confirmation", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update).performClick();
        // Both are awaited together: the success toast 删除成功 and the list down from two rows to
        // one.
        waitFor("the record gone", () -> "删除成功".equals(lastToast()) && rows(records) == 1);
    }

    @Test
    public void theStatusFilterListsTheRecordsOfThatStatusWithItsBadge() {
        WriterecordClassListActivity_ home = openFunction("app_teacher_manager_22", WriterecordClassListActivity_.class);
        ListView records = home.pullListView_unpublish.getRefreshableView();
        // pops is a private field, read through the base class's field helper, holding the status
        // choices; more than one must have arrived before the filter popup is opened, so that it
        // has them to list.
        waitFor("the records and the statuses", () -> rows(records) == 2 && ((List<?>) field(home, "pops")).size() > 1);
        click(home, R.id.rl_select_status);
        ListView statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
        int i = 0;
        // The 待审核 entry is found by the statusName of the adapter's Dict items instead of by a
        // fixed position.
        while (!"待审核".equals(((Dict) statuses.getAdapter().getItem(i)).statusName)) {
            i++;
        }
        // performItemClick needs a row view, so the adapter builds one for position i; i is passed
        // as both position and id.
        statuses.performItemClick(statuses.getAdapter().getView(i, null, statuses), i, i);
        // 张小明's 社会实践 waits for its audit
        waitFor("the record waiting for its audit", () -> rows(records) == 1 && "张小明".equals(text(row(records, 0), R.id.tv_name)));
        assertEquals(View.VISIBLE, row(records, 0).findViewById(R.id.iv_status).getVisibility());
    }

    @Test
    public void aListLoadingOverASlowNetworkShowsNoCachedRecordsOfAnotherStudentOrStatus() {
        // The MainActivity is kept so the class list can be opened a second time from it at the
        // end.
        MainActivity main = home("app_teacher_manager_22");
        WriterecordClassListActivity_ home = open(main, "app_teacher_manager_22", WriterecordClassListActivity_.class);
        ListView records = home.pullListView_unpublish.getRefreshableView();
        waitFor("the records and the statuses", () -> rows(records) == 2 && ((List<?>) field(home, "pops")).size() > 1);
        // 待提交 lists 李小红's record alone
        click(home, R.id.rl_select_status);
        ListView statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
        // Position 1 of the status popup is the 待提交 choice; after it the list shows one row.
        statuses.performItemClick(statuses.getAdapter().getView(1, null, statuses), 1, 1);
        waitFor("the record waiting to be submitted", () -> rows(records) == 1);
        click(home, R.id.tv_publish);
        ListView classes = home.pullListView_publish.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        row(classes, 0).performClick();
        StudentListForWriterecordActivity_ students = waitForNext(home, StudentListForWriterecordActivity_.class);
        ListView studentList = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 3);
        row(studentList, 0).findViewById(R.id.rl_content).performClick();
        WriterecordListActivity_ first = waitForNext(students, WriterecordListActivity_.class);
        waitFor("张小明's record", () -> rows(first.pullListView.getRefreshableView()) == 1);

        // Each screen loads twice as it opens (created, then resumed), each time from its cache first.
        server.late = 2000;
        // Requests are counted before the tap, so the waits below count only the loads of the
        // screens opened after it.
        long asked = recordRequests();
        // Row 2 is a student with no records, unlike row 0 opened just before.
        row(studentList, 2).findViewById(R.id.rl_content).performClick();
        WriterecordListActivity_ second = waitForNext(students, WriterecordListActivity_.class);
        // Two requests are the created and resumed loads of the new screen; their answers are
        // still held back by the delay.
        waitFor("王小刚's records asked for", () -> recordRequests() >= asked + 2);
        // Running the main looper's pending tasks lets whatever the screen shows before any answer
        // reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Zero rows: the one record just shown for the first student must not carry over to this
        // one.
        assertEquals("王小刚 has no record", 0, rows(second.pullListView.getRefreshableView()));
        WriterecordClassListActivity_ again = open(main, "app_teacher_manager_22", WriterecordClassListActivity_.class);
        waitFor("all records asked for", () -> recordRequests() >= asked + 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened screen asks for all statuses, so it must show the two rows of the start,
        // not the single 待提交 row shown last.
        assertEquals("all statuses", 2, rows(again.pullListView_unpublish.getRefreshableView()));
    }

    /**
     * Counts entries of the server's seen log ending in the record-page path; entries take the
     * form "GET /path", as the calendar test checks, so the method does not matter.
     */
    private long recordRequests() {
        return server.seen.stream().filter(r -> r.endsWith("/teacherRealRecordPage")).count();
    }

    @Test
    public void chosenStudentsAreHandedToTheNewRecord() throws IOException {
        WriterecordClassListActivity_ home = openFunction("app_teacher_manager_22", WriterecordClassListActivity_.class);
        click(home, R.id.iv_right_button);
        SelectClazzListActivity_ classes = waitForNext(home, SelectClazzListActivity_.class);
        ListView classList = classes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        // Row 1 is 一年级2班, whose one student is awaited next.
        tapRow(classList, 1);
        SelectStudentListActivity_ students = waitForNext(classes, SelectStudentListActivity_.class);
        waitFor("the students of 一年级2班", () -> rows(students.pullListView.getRefreshableView()) == 1);
        click(students, R.id.select);
        click(students, R.id.tv_add);
        // The next screen is not run; the url extra is read from the intent the activity shadow
        // recorded.
        String url = shadowOf(students).getNextStartedActivity().getStringExtra("url");
        // studId=1004 is the id of that class's one student, and the URL must end with the
        // recordAdd page path and both ids.
        assertTrue(url, url.endsWith("/zhcp/app/record/recordAdd.html?schoolId=1&studId=1004"));
        // the school serves the form
        new URL(url).openStream().close();
    }
}
