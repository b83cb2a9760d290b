package cc.cybenia.edu.zksc.notstay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;

import com.cybenia.sc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the not-staying class list, a grade's days, its classes and students, and the push to parents. */
public class NotStayTest extends AttendanceTestBase {

    @Test
    public void notStayingIsCountedPerDayClassAndStudentAndPushed() {
        login("wanglaoshi", "abc12345");
        NotStayClassList_ grades = Robolectric.buildActivity(NotStayClassList_.class).setup().get();
        waitFor("the grades", () -> grades.adapter.getGroupCount() == 1 && grades.adapter.getChildrenCount(0) == 2);
        grades.adapter.getChildView(0, 0, false, null, grades.listView).findViewById(R.id.rl_parent).performClick();
        NotStayDetailActivity_ detail = waitForNext(grades, NotStayDetailActivity_.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        detail.onActivityResult(detail.END_TIME_REQUES_CODE, Activity.RESULT_OK, new Intent().putExtra("notStayDate", today));
        waitFor("the day's count", () -> detail.listView.getAdapter().getCount() == 1);
        assertEquals("4人", detail.tv_stay_count.getText().toString());
        assertTrue(detail.tv_submit.isEnabled());

        detail.listView.performItemClick(null, 0, 0);
        StatisticsClazztList_ classes = waitForNext(detail, StatisticsClazztList_.class);
        ListView classList = classes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 2);
        assertEquals("1人", text(row(classList, 0), R.id.tv_student_count));
        tapRow(classList, 0);
        NotStayStatisticStudentList_ students = waitForNext(classes, NotStayStatisticStudentList_.class);
        ListView studentList = students.listView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 1);
        assertEquals("刘一鸣", text(row(studentList, 0), R.id.tv_student_name));

        // The confirmed push to the parents.
        detail.notStayingSave();
        waitFor("the push", detail::isFinishing);
        assertEquals("推送成功", lastToast());
        assertEquals(1, server.school.list("dmNotStayPushes").size());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        NotStayDetailActivity_ detail = Robolectric.buildActivity(NotStayDetailActivity_.class,
                new Intent().putExtra("gradeName", "一年级").putExtra("gradeId", "1")).setup().get();
        detail.onActivityResult(detail.END_TIME_REQUES_CODE, Activity.RESULT_OK, new Intent().putExtra("notStayDate", "2000-01-01"));
        waitFor("the refusal", () -> ShadowToast.showedToast("结束日期不能早于开始日期"));
        assertFalse(server.seen.toString().contains("/zksc/front/notStaying/detail"));
    }
}
