/*
 * Robolectric tests of the student manager screen opened from home-page function
 * app_teacher_manager_4, checking its class groups, sort toggle and search. open() taps the
 * function and waits for the manager activity that tap starts. rows() renders a group's children
 * as a bracketed, comma-separated name list so that whole orderings compare as one string. The
 * search tests type a name and send the IME search action, then read the separate result ListView
 * and the intent its rows start. The last test swaps the class-list route for an empty answer to
 * check the screen with no groups.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;

import com.cybenia.sc.R;

import org.junit.Test;

/** Student management from the home page: the teacher's classes, a class's students, search. */
public class StudentManagerTest extends StudentsTestBase {

    private static StudentManagerActivity_ open() {
        // openFunction returns the home screen here, and waitForNext waits until it has started
        // the manager activity.
        return waitForNext(openFunction("app_teacher_manager_4"), StudentManagerActivity_.class);
    }

    private static String rows(ExpandableListAdapter a, int group) {
        // A comma goes only before the second and later names, so children A and B give "[A, B]"
        // and a group with no children gives "[]".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            names.append(names.length() == 0 ? "" : ", ").append(((Student) a.getChild(group, i)).name);
        }
        return "[" + names + "]";
    }

    @Test
    public void theTeachersClassesListTheirStudentsBySeatOrByName() {
        StudentManagerActivity_ screen = open();
        PinnedHeaderExpandableListView classes = screen.findViewById(R.id.explistview);
        // The three classes arrive asynchronously, so the group count is awaited before reading
        // group 0.
        waitForGroups(classes, 3);
        assertEquals("一年级(1)班", ((Data) classes.getExpandableListAdapter().getGroup(0)).name);
        // openGroup expands group 0 and waits for its three students, which first come in seat
        // order.
        openGroup(classes, 0, 3);
        assertEquals("[张三, 王五, 李四]", rows(classes.getExpandableListAdapter(), 0));

        click(screen, R.id.tv_show_type);
        // The re-sort happens after the click, so the new name order is polled rather than
        // asserted at once.
        waitFor("the class by name", () -> "[李四, 王五, 张三]".equals(rows(classes.getExpandableListAdapter(), 0)));
    }

    @Test
    public void aFoundStudentOpensTheirDetailAndNoMatchSaysSo() {
        StudentManagerActivity_ screen = open();
        waitForGroups(screen.findViewById(R.id.explistview), 3);
        EditText search = screen.findViewById(R.id.search);
        ListView found = screen.findViewById(R.id.listView);
        search.setText("王五");
        // The search runs on the editor's search action, not on typing, so the text alone starts
        // nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A match shows the result list and hides the class groups; exactly one row is expected
        // for 王五.
        waitFor("the search result", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        // The item click needs no row view; position 0 is enough for the screen's listener.
        found.performItemClick(null, 0, 0);
        Intent detail = started(screen);
        assertEquals(WebViewActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail is a web page whose URL carries the student id, 3 for 王五.
        assertTrue(detail.getStringExtra("url").endsWith("/zksc/app/page/student/studentDetail.html?studId=3"));

        search.setText("不存在");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the empty hint rl_sleep becomes visible and the result list is hidden.
        waitFor("the no-match view", () -> screen.findViewById(R.id.rl_sleep).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void aShownResultOpensItsStudentWhileANewerSearchLoads() {
        StudentManagerActivity_ screen = open();
        waitForGroups(screen.findViewById(R.id.explistview), 3);
        EditText search = screen.findViewById(R.id.search);
        ListView found = screen.findViewById(R.id.listView);
        search.setText("王五");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        // Delaying server answers keeps the newer search in flight while the older result is still
        // on screen.
        server.late = 500;
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two query requests must have reached the server, proving the second search is pending
        // before the tap.
        waitFor("the newer search", () -> server.seen.stream().filter(s -> s.endsWith("/student/query.htm")).count() == 2);
        found.performItemClick(null, 0, 0);
        // The delay is reset before the assertion so later requests in the test are not slowed.
        server.late = 0;
        // The tap must open the row that was shown, 王五 with studId 3, not the student of the
        // pending search.
        assertTrue(started(screen).getStringExtra("url").endsWith("studId=3"));
    }

    @Test
    public void theSortToggleStillAnswersWhenTheTeacherHasNoClasses() {
        // An empty JSON object as the class list gives the screen no groups at all.
        server.route("/zksc/front/clazz/listByApp.htm", r -> "{}");
        StudentManagerActivity_ screen = open();
        TextView sort = screen.findViewById(R.id.tv_show_type);
        // The empty toast and a clickable toggle together mark the end of loading.
        waitFor("the empty list", () -> "暂时没有数据".equals(lastToast()) && sort.isClickable());
        click(screen, R.id.tv_show_type);
        // One toggle with no classes still switches the label, here to 姓.
        assertEquals("姓", sort.getText().toString());
    }
}
