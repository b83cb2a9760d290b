/*
 * Robolectric tests that drive the identification screens after login, starting each one with the
 * extras the home page would send ("source", "source_type", "type"). The scanner, search and dorm
 * screens the page starts are answered by hand: the test takes the started intent, builds or skips
 * that screen, and feeds a result back with receiveResult. Lists fill from the test server
 * asynchronously, so every check on rows, groups, toasts or popups goes through the inherited wait
 * helpers rather than asserting at once.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;
import cc.cybenia.edu.zksc.scan.ScanCodeActivity_;

import com.cybenia.sc.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Identification of students by their card's code, and the class lists it picks them from. */
public class IdentificationTest extends StudentsTestBase {

    /** Opens identification with the scanner, as the home page does, and hands the scanner's result back. */
    private static IndentificationActivity_ scan(String value) {
        // With source IDSCAN the screen starts the scanner by itself as it opens, so the next
        // started activity has to be ScanCodeActivity_ before any result can be handed back.
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, new Intent().putExtra("source", CaptureActivity.IDSCAN));
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanCodeActivity_.class.getName(), scanner.getComponent().getClassName());
        // The screen takes the card's code from the "value" extra of an OK result; the string
        // passed in is what the server is asked to look up.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("value", value));
        return screen;
    }

    @Test
    public void aScannedCardAddsItsStudent() {
        IndentificationActivity_ screen = scan("1a2b-3c4d");
        ListView list = screen.findViewById(R.id.listview);
        // The student arrives from the server after the result is handled, so rows are awaited
        // instead of read straight away.
        waitForRows(list, 1);
        // getView(0, null, list) inflates the first row afresh from the adapter, so the name is
        // read from the adapter's data rather than from a laid-out child.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void confirmingTheSearchBeforeSearchingLeavesThePageEmpty() {
        // With source IDSEARCH the screen opens SearchActivity_new_ at once instead of the
        // scanner.
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, new Intent().putExtra("source", HomePageFragment.IDSEARCH));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity_new_.class.getName(), opened.getComponent().getClassName());
        // The search screen is built from the very intent that was started, so it sees the same
        // extras the identification screen put in.
        SearchActivity_new_ search = Robolectric.buildActivity(SearchActivity_new_.class, opened).setup().get();
        click(search, R.id.rl_confirm);
        assertTrue(search.isFinishing());
        // Whatever code and intent the search set on finishing are passed back unchanged, so the
        // empty view below reflects the page's own handling of an empty search.
        shadowOf(screen).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void aCodeOfNoStudentShowsTheScanError() {
        scan("FFFF0000");
        // The error toast comes after the server's answer, so it is polled for; a code that
        // matches no student must not add a row.
        waitFor("the scan error", () -> "扫描失败，请重试".equals(lastToast()));
    }

    @Test
    public void aClassOfTheHierarchyListsItsStudents() {
        // "type" classstudent together with TYPE_CLASS_STUDENT leads the hierarchy to open the
        // class-student list when a class is tapped.
        Intent category = new Intent().putExtra("type", "classstudent").putExtra("source_type", IndentificationActivity.TYPE_CLASS_STUDENT);
        ClazzHierarchyActivity_ hierarchy = openAfterLogin(ClazzHierarchyActivity_.class, category);
        ExpandableListView grades = hierarchy.findViewById(R.id.explistview);
        waitForGroups(grades, 2);
        openGroup(grades, 0, 2);
        // The first child of the first grade is inflated and clicked directly; its click is what
        // starts the student list checked below.
        grades.getExpandableListAdapter().getChildView(0, 0, false, null, grades).performClick();
        StudentForIndentificationActivity_ students = waitForNext(hierarchy, StudentForIndentificationActivity_.class);
        // The tapped class must hand its id, 11, to the student list in the "classid" extra; 0
        // would mean the extra is missing.
        assertEquals(11, students.getIntent().getIntExtra("classid", 0));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) students.findViewById(R.id.pullListView)).getRefreshableView();
        // The pull-to-refresh list adds header views to its inner ListView, so they are
        // subtracted: at least three rows must be students.
        waitFor("the class's students", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 3);
    }

    @Test
    public void leavingAClasssStudentsWhileTheyLoadClosesQuietly() {
        teacher();
        // a slow phone network: the class's students answer after the teacher has left
        server.late = 1000;
        // The student list is opened directly with its extras, without going through the
        // hierarchy.
        Intent intent = new Intent(app(), StudentForIndentificationActivity_.class).putExtra("flag", "class")
                .putExtra("classid", 11).putExtra("title", "一年级(1)班");
        // The screen is paused, stopped and destroyed straight after setup, before the delayed
        // answer can arrive.
        Robolectric.buildActivity(StudentForIndentificationActivity_.class, intent).setup().pause().stop().destroy();
        long end = System.currentTimeMillis() + 2500;
        // The wait ends only once the server has seen the student query and the 2500 ms deadline
        // has passed, so the late answer reaches an already destroyed screen; the test passes if
        // nothing throws meanwhile.
        waitFor("the late answer", () -> server.seen.stream().anyMatch(r -> r.contains("/student/querynopage.htm"))
                && System.currentTimeMillis() > end);
    }

    @Test
    public void theDormCategoryListsTheTeachersDorms() {
        Intent category = new Intent().putExtra("source", HomePageFragment.IDTYPE).putExtra("source_type", IndentificationActivity.TYPE_DORM);
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, category);
        // The dorm list is the screen the identification page started for TYPE_DORM, built from
        // that same intent.
        DormListActivity_ dorms = Robolectric.buildActivity(DormListActivity_.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = dorms.pullListView.getRefreshableView();
        waitForRows(list, 2);
        // Index getHeaderViewsCount() is the first data row after the headers.
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_clazzname);
        assertEquals("男生宿舍101", name.getText().toString());
    }

    @Test
    public void theNewHierarchyListsTheTeachersGrades() {
        ClazzHierarchyNewActivity_ hierarchy = openAfterLogin(ClazzHierarchyNewActivity_.class, new Intent().putExtra("type", "classlist"));
        ExpandableListView grades = hierarchy.findViewById(R.id.explistview);
        waitForGroups(grades, 2);
        // Opening the second grade through the helper's waits is the whole check; there is no
        // assertion beyond it.
        openGroup(grades, 1, 1);
    }

    /** Taps the scanner of the page, hands back the card's code and waits for the popup asking to switch to students. */
    private static PopupWindow scanOver(IndentificationActivity_ screen, PopupWindow before) {
        // The page's own scanner button starts the scanner, unlike scan(), which relies on the
        // IDSCAN source.
        click(screen, R.id.bt_scanner);
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("value", "1a2b-3c4d"));
        // Waiting for a popup other than before lets a second scan tell its new popup from the
        // first; on the first call null makes any popup count.
        waitFor("the switch popup", () -> shadowOf(app()).getLatestPopupWindow() != before);
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void aCardScannedAgainOverTheDormsCountsItsStudentOnce() {
        Intent category = new Intent().putExtra("source", HomePageFragment.IDTYPE).putExtra("source_type", IndentificationActivity.TYPE_DORM);
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, category);
        Clazz dorm = new Clazz();
        dorm.id = 301;
        ArrayList<Clazz> dorms = new ArrayList<>();
        dorms.add(dorm);
        // One dorm with id 301 comes back as the RESULT_SELECT_DORM result of the screen the page
        // started, so the page holds dorms before the card is scanned.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), IndentificationActivity.RESULT_SELECT_DORM, new Intent().putExtra("dorms", dorms));
        // The camera permission is granted before the scanner button is tapped, so tapping it can
        // start the scanner.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // the teacher keeps the dorms once, then scans the card again and takes the student
        PopupWindow first = scanOver(screen, null);
        // cancel keeps the dorms; update on the second popup switches the page to the scanned
        // student.
        first.getContentView().findViewById(R.id.cancel).performClick();
        scanOver(screen, first).getContentView().findViewById(R.id.update).performClick();
        waitForRows(screen.findViewById(R.id.listview), 1);
        // The same card was scanned twice, yet the selected count must read 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_select_num)).getText().toString());
    }
}
