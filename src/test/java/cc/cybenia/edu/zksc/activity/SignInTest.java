package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.AttendBean;

import com.cybenia.sc.R;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 3 and 4: campus sign-in counts, the class overview and a class's students; the sign-in
 * statistics, a changed state that is kept and counted, and a student's own sign-in records.
 */
public class SignInTest extends AttendanceTestBase {

    @Test
    public void signInCountsOverviewAndAClassesStudents() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        assertEquals("4人", signIn.tv_abnormalstudentnum.getText().toString());
        assertEquals("1人", signIn.tv_leavestudentnum.getText().toString());
        assertEquals("2个", signIn.tv_abnormal.getText().toString());

        click(signIn, R.id.cardView);
        ClassAttendanCeoverviewActivity_ overview = waitForNext(signIn, ClassAttendanCeoverviewActivity_.class);
        ListView classes = overview.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        assertEquals("3", text(row(classes, 0), R.id.tv_noNum));
        assertEquals("1", text(row(classes, 1), R.id.tv_abnormalNum));
        tapRow(classes, 1);
        ClassAttendanceActivity_ clazz = waitForNext(overview, ClassAttendanceActivity_.class);
        ListView students = clazz.listView.getRefreshableView();
        waitFor("the class's students", () -> rows(students) == 1);
        assertEquals("请假已获批", text(row(students, 0), R.id.tv_stau));
    }

    @Test
    public void changedStateIsKeptAndCountedAndAStudentsRecordShows() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject swipe = new JsonObject();
        swipe.addProperty("studentId", 5001);
        swipe.addProperty("ruledayId", 101);
        swipe.addProperty("date", today);
        swipe.addProperty("record_time", today + " 07:30");
        swipe.addProperty("address_name", "北门");
        server.school.add("atSigninEvents", swipe);

        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the sign-in slot", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        click(signIn, R.id.iv_right);
        AttendanceStatisticsActivity_ stats = waitForNext(signIn, AttendanceStatisticsActivity_.class);
        ListView classes = stats.listView.getRefreshableView();
        stats.listView.setRefreshing();
        waitFor("the classes' rates", () -> rows(classes) == 3);
        assertEquals("0%", text(row(classes, 0), R.id.tv_attendance));

        tapRow(classes, 0);
        ClassAttendanceDetailActivity_ detail = waitForNext(stats, ClassAttendanceDetailActivity_.class);
        waitFor("the class's students", () -> detail.recyclerView.getAdapter() != null
                && detail.recyclerView.getAdapter().getItemCount() == 3);
        click(detail, R.id.select);
        click(detail, R.id.tv_changestatu);
        PopupWindow states = field(detail, "upStatePopupWindow");
        states.getContentView().findViewById(R.id.state2).performClick();
        TextView confirm = field(detail, "save");
        List<AttendBean.DataBean> shown = field(detail, "getStudentListAttendanceBeans");
        confirm.performClick();
        waitFor("the new states", () -> server.school.where("atSigninRecords", "status", 1).size() == 3);

        waitFor("the reloaded states", () -> shown.size() == 3 && shown.get(0).getStatus() == 1);

        stats.listView.setRefreshing();
        waitFor("the new rate", () -> rows(classes) == 3 && text(row(classes, 0), R.id.tv_attendance).equals("100%"));

        item(detail.recyclerView, 0).findViewById(R.id.ic_call).performClick();
        PersonAttendanceActivity_ person = waitForNext(detail, PersonAttendanceActivity_.class);
        ListView records = person.listView.getRefreshableView();
        waitFor("the student's sign-in", () -> rows(records) == 1);
        assertEquals("北门", text(row(records, 0), R.id.tv_adress));
        assertEquals("正常签到", person.tv_state.getText().toString());
    }
}
