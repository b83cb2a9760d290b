package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;
import cc.cybenia.edu.zksc.scan.ScanCodeActivity_;

import com.cybenia.sc.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: identification of students by their card's code, and the class lists it picks them from. */
public class IdentificationTest extends StudentsTestBase {

    /** Opens identification with the scanner, as the home page does, and hands the scanner's result back. */
    private static IndentificationActivity_ scan(String value) {
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, new Intent().putExtra("source", CaptureActivity.IDSCAN));
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanCodeActivity_.class.getName(), scanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("value", value));
        return screen;
    }

    @Test
    public void aScannedCardAddsItsStudent() {
        IndentificationActivity_ screen = scan("1a2b-3c4d");
        ListView list = screen.findViewById(R.id.listview);
        waitForRows(list, 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void aCodeOfNoStudentShowsTheScanError() {
        scan("FFFF0000");
        waitFor("the scan error", () -> "扫描失败，请重试".equals(lastToast()));
    }

    @Test
    public void aClassOfTheHierarchyListsItsStudents() {
        Intent category = new Intent().putExtra("type", "classstudent").putExtra("source_type", IndentificationActivity.TYPE_CLASS_STUDENT);
        ClazzHierarchyActivity_ hierarchy = openAfterLogin(ClazzHierarchyActivity_.class, category);
        ExpandableListView grades = hierarchy.findViewById(R.id.explistview);
        waitForGroups(grades, 2);
        openGroup(grades, 0, 2);
        grades.getExpandableListAdapter().getChildView(0, 0, false, null, grades).performClick();
        StudentForIndentificationActivity_ students = waitForNext(hierarchy, StudentForIndentificationActivity_.class);
        assertEquals(11, students.getIntent().getIntExtra("classid", 0));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) students.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor("the class's students", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 3);
    }

    @Test
    public void theDormCategoryListsTheTeachersDorms() {
        Intent category = new Intent().putExtra("source", HomePageFragment.IDTYPE).putExtra("source_type", IndentificationActivity.TYPE_DORM);
        IndentificationActivity_ screen = openAfterLogin(IndentificationActivity_.class, category);
        DormListActivity_ dorms = Robolectric.buildActivity(DormListActivity_.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = dorms.pullListView.getRefreshableView();
        waitForRows(list, 2);
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_clazzname);
        assertEquals("男生宿舍101", name.getText().toString());
    }

    @Test
    public void theNewHierarchyListsTheTeachersGrades() {
        ClazzHierarchyNewActivity_ hierarchy = openAfterLogin(ClazzHierarchyNewActivity_.class, new Intent().putExtra("type", "classlist"));
        ExpandableListView grades = hierarchy.findViewById(R.id.explistview);
        waitForGroups(grades, 2);
        openGroup(grades, 1, 1);
    }
}
