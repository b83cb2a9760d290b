/*
 * Follows the teacher's not-stay records through the second-level menu. One not-stay is added for
 * the first dorm with today's date. It then goes from the grade list to the grade's detail for
 * today, to the day's classes and to a class's students, and ends with the push to parents,
 * checked by the dmNotStayPushes record. Further tests build the detail and list activities
 * directly with their intent extras. They check that an end date before the start is refused
 * without asking the server. They also check that the lists' no-data views give way once the
 * server stops failing and the lists are reloaded.
 */
package cc.cybenia.edu.zksc.notstay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AddNoBestowActivity_;
import cc.cybenia.edu.zksc.activity.LeaveNoticeTestBase;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity_;
import cc.cybenia.edu.zksc.entity.Data;

import com.cybenia.sc.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import school.server.Reply;
import school.server.routes.DormitoryRoutes;

/** Not-stays a teacher added counted in the class list, a grade's days, its classes and students, and the push to parents. */
public class NotStayTest extends LeaveNoticeTestBase {

    /**
     * Adds a not-stay and follows it through every screen to the push. Each screen is reached from
     * the one before, so its intent extras come from the app itself.
     */
    @Test
    public void notStayingAddedIsCountedPerDayClassAndStudentAndPushed() {
        // 周末不留宿: the first dorm (张三 of 一年级(1)班, 孙七 of 二年级(1)班) does not stay today.
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        AddNoBestowActivity_ add = openItem(menu, "周末不留宿", AddNoBestowActivity_.class);
        ExpandableListView dorms = add.findViewById(R.id.explistview);
        waitFor("the dorms", () -> dorms.getExpandableListAdapter() != null && dorms.getExpandableListAdapter().getGroupCount() > 0);
        // Clicking the first group view chooses that dorm with its students.
        dorms.performItemClick(dorms.getExpandableListAdapter().getGroupView(0, false, null, dorms), 0, 0);
        click(add, R.id.tv_select_time);
        ArrayList<Date> days = new ArrayList<>();
        days.add(Calendar.getInstance().getTime());
        // Answers request 57, which the time button started, with a "dates" list holding only
        // today.
        answer(add, 57, new Intent().putExtra("dates", days));
        // Running the main looper for 200 ms lets the posted work from that result finish before
        // save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(add, R.id.save);
        // The form closes only after a successful save, so isFinishing marks the save.
        waitFor("the saved not-stay", add::isFinishing);

        backTo(menu);
        NotStayClassList_ grades = openItem(menu, "不留宿管理", NotStayClassList_.class);
        // After the save there is one group holding two rows.
        waitFor("the grades", () -> grades.adapter.getGroupCount() == 1 && grades.adapter.getChildrenCount(0) == 2);
        grades.adapter.getChildView(0, 0, false, null, grades.listView).findViewById(R.id.rl_parent).performClick();
        NotStayDetailActivity_ detail = waitForNext(grades, NotStayDetailActivity_.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // The detail receives today as its end date through the same result path that its date
        // picker would use.
        detail.onActivityResult(detail.END_TIME_REQUES_CODE, Activity.RESULT_OK, new Intent().putExtra("notStayDate", today));
        // Exactly one day row appears for today.
        waitFor("the day's count", () -> detail.listView.getAdapter().getCount() == 1);
        assertEquals("3人", detail.tv_stay_count.getText().toString());
        // The submit button is enabled once the day has not-stays to push.
        assertTrue(detail.tv_submit.isEnabled());

        // Taps day row 0, which opens the class statistics for that day.
        detail.listView.performItemClick(null, 0, 0);
        StatisticsClazztList_ classes = waitForNext(detail, StatisticsClazztList_.class);
        ListView classList = classes.listView.getRefreshableView();
        // rows counts the list's rows here. The day lists two classes, and the first has one
        // student who does not stay.
        waitFor("the classes", () -> rows(classList) == 2);
        assertEquals("1人", text(row(classList, 0), R.id.tv_student_count));
        tapRow(classList, 0);
        NotStayStatisticStudentList_ students = waitForNext(classes, NotStayStatisticStudentList_.class);
        ListView studentList = students.listView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 1);
        assertEquals("张三", text(row(studentList, 0), R.id.tv_student_name));

        // The confirmed push to the parents.
        detail.notStayingSave();
        // The detail closes after the push succeeds, and the server keeps one push record.
        waitFor("the push", detail::isFinishing);
        assertEquals("推送成功", lastToast());
        assertEquals(1, server.school.list("dmNotStayPushes").size());
    }

    /**
     * Shows that an end date before the start is refused by the app itself.
     */
    @Test
    public void anEndBeforeTheStartIsRefused() {
        // Built directly with grade 1's extras, so no menu or login path is followed.
        NotStayDetailActivity_ detail = Robolectric.buildActivity(NotStayDetailActivity_.class,
                new Intent().putExtra("gradeName", "一年级").putExtra("gradeId", "1")).setup().get();
        // An end date of 2000-01-01 comes before any start the detail holds, so it is refused.
        detail.onActivityResult(detail.END_TIME_REQUES_CODE, Activity.RESULT_OK, new Intent().putExtra("notStayDate", "2000-01-01"));
        waitFor("the refusal", () -> ShadowToast.showedToast("结束日期不能早于开始日期"));
        // The detail request never appears among the server's seen requests, so the check happens
        // before any call.
        assertFalse(server.seen.toString().contains("/zksc/front/notStaying/detail"));
    }

    /**
     * Shows that the no-data views of the class and student lists go once reloads succeed.
     */
    @Test
    public void theNoDataViewGoesOnceTheServerAnswersAgain() {
        // Both list routes fail before the activities are built, so their first loads end on the
        // no-data view.
        server.route("/zksc/front/notStaying/listClass", r -> Reply.status(500, "down"));
        server.route("/zksc/front/notStaying/listStayingStudent", r -> Reply.status(500, "down"));
        login("wanglaoshi", "abc12345");
        Data day = new Data();
        day.day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        day.time = System.currentTimeMillis();
        // One day for today, with one not-stay. The class list opens on it through position 0.
        day.amount = 1;
        ArrayList<Data> days = new ArrayList<>();
        days.add(day);
        StatisticsClazztList_ classes = Robolectric.buildActivity(StatisticsClazztList_.class,
                new Intent().putExtra("dataList", days).putExtra("position", 0).putExtra("gradeId", "1")).setup().get();
        // Built straight from its extras: class 11, the day's date and time, and type 1.
        NotStayStatisticStudentList_ students = Robolectric.buildActivity(NotStayStatisticStudentList_.class,
                new Intent().putExtra("date", day.day).putExtra("time", day.time).putExtra("clazzId", 11).putExtra("type", 1)).setup().get();
        waitFor("the no-data views", () -> classes.rl_nodata.getVisibility() == View.VISIBLE && students.rl_nodata.getVisibility() == View.VISIBLE);

        // The dormitory routes answer normally again. The two calls below then reload each list.
        DormitoryRoutes.register(server);
        click(classes, R.id.tv_stay);
        students.listView.setRefreshing();
        waitFor("the lists", () -> rows(classes.listView.getRefreshableView()) > 0 && rows(students.listView.getRefreshableView()) > 0);
        // Both lists have rows and both no-data views are GONE, so the lists recovered.
        assertEquals(View.GONE, classes.rl_nodata.getVisibility());
        assertEquals(View.GONE, students.rl_nodata.getVisibility());
    }
}
