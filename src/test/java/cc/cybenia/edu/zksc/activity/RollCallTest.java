/*
 * Drives the roll call screens in Robolectric against the school server and checks each saved
 * state twice: in server records such as stuCalls, and by building a fresh activity from the same
 * intent and reading what it loads. The tests read the activities' fields (stus, datats,
 * re_loading, rl_sleep) directly, and some route chosen endpoints to a 500 reply to cover failed
 * saves and loads. markStudent and pickStatus tap a student and then an entry in the popup that
 * opens, idling the main looper so the click takes effect before the test goes on.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.cybenia.edu.zksc.entity.CalltheRollBean;
import cc.cybenia.edu.zksc.entity.Student;

import com.cybenia.sc.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import school.server.Reply;

/**
 * The roll calls: a class's roll call from the class list, the card roll call and
 * the dorm roll call, each saved, shown again and counted.
 */
public class RollCallTest extends AttendanceTestBase {

    @Test
    public void classRollCallIsKeptAndCountedInTheLessonStatistics() {
        MainActivity main = home("app_teacher_manager_1", "app_teacher_manager_24");
        ClazzListActivity_ list = open(main, "app_teacher_manager_1", ClazzListActivity_.class);
        // student is the class list's pull-to-refresh view; its refreshable view holds the rows.
        ListView classes = list.student.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 2);
        assertEquals("语文", text(row(classes, 0), R.id.subjectname));
        tapRow(classes, 0);
        StudentActivity_ roll = waitForNext(list, StudentActivity_.class);
        // stus stays null until the students arrive.
        waitFor("the students", () -> roll.stus != null);
        // Marking a student never called with the rule 迟到 saves that student's state at once.
        Student late = roll.stus[0];
        markStudent(roll, 0, 0);
        // The save shows as the student's id in stuCalls.
        waitFor("the saved call", () -> !server.school.where("stuCalls", "studentId", late.id).isEmpty());

        // A new activity from the same intent reloads from the server, so what it shows comes from
        // what was saved.
        StudentActivity_ again = Robolectric.buildActivity(StudentActivity_.class, roll.getIntent()).setup().get();
        waitFor("the students again", () -> again.stus != null);
        // Rule index 0 stored typestatus 1 for the first student.
        assertEquals(1, again.stus[0].typestatus);

        StudentStatisticsActivity_ stats = open(main, "app_teacher_manager_24", StudentStatisticsActivity_.class);
        ListView lessons = stats.listView.getRefreshableView();
        waitFor("the lessons", () -> rows(lessons) > 0);
        assertEquals("实到2人/应到3人", text(row(lessons, 0), R.id.tv_attendance));
        tapRow(lessons, 0);
        StudentAttendanceActivity_ lesson = waitForNext(stats, StudentAttendanceActivity_.class);
        waitFor("the lesson's counts", () -> lesson.tv_normalnum.getText().toString().equals("正常    2人"));
        assertEquals(1, lesson.recyCclerView.getAdapter().getItemCount());
        assertEquals("考勤教师 王老师", lesson.tv_teacher_name.getText().toString());
    }

    @Test
    public void theRollCallMarksAndOpensTheStudentOfTheTappedRow() {
        ClazzListActivity_ list = openFunction("app_teacher_manager_1", ClazzListActivity_.class);
        ListView classes = list.student.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 2);
        tapRow(classes, 0);
        StudentActivity_ roll = waitForNext(list, StudentActivity_.class);
        ListView students = roll.listview.getRefreshableView();
        waitFor("the students", () -> roll.stus != null && rows(students) == roll.stus.length);
        // The last student is marked, so the check covers a row other than the first.
        int last = roll.stus.length - 1;
        markStudent(roll, last, 0);
        waitFor("迟到 on the student's row", () -> {
            // Measuring and laying the list out 5000 pixels tall gives its rows child views for
            // getChildAt to find.
            students.measure(0, 0);
            students.layout(0, 0, 1080, 5000);
            // Child indexes count the header views first, hence the offset.
            View row = students.getChildAt(last + students.getHeaderViewsCount());
            return row != null && "迟到".equals(text(row, R.id.currentstatus));
        });

        tapRow(students, 1);
        // The page opened for row 1 must name the second student's id, proving the tapped row maps
        // to the right student.
        assertTrue(shadowOf(roll).getNextStartedActivity().getStringExtra("url").endsWith("studId=" + roll.stus[1].id));
    }

    @Test
    public void dormRollCallFromTheClassListKeepsTheStatesOfTheDormsStudents() {
        ClazzListActivity_ list = openFunction("app_teacher_manager_1", ClazzListActivity_.class);
        ListView rows = list.student.getRefreshableView();
        waitFor("the classes", () -> rows(rows) == 2);
        // tv_title_2 switches the list from classes to dorms.
        click(list, R.id.tv_title_2);
        waitFor("the dorms", () -> rows(rows) == 2 && text(row(rows, 0), R.id.subjectname).equals("男生宿舍101"));
        assertEquals("学生人数：2", text(row(rows, 0), R.id.total));
        tapRow(rows, 0);
        StudentActivity_ roll = waitForNext(list, StudentActivity_.class);
        waitFor("the dorm's students", () -> roll.stus != null && roll.stus.length == 2);
        Student absent = roll.stus[0];
        // Rule index 1 is stored as typestatus 1 with the name 缺勤.
        markStudent(roll, 0, 1);
        waitFor("the saved call", () -> !server.school.where("stuCalls", "studentId", absent.id).isEmpty());

        StudentActivity_ again = Robolectric.buildActivity(StudentActivity_.class, roll.getIntent()).setup().get();
        waitFor("the students again", () -> again.stus != null);
        assertEquals(1, again.stus[0].typestatus);
        assertEquals("缺勤", again.stus[0].typeStatusName);
    }

    @Test
    public void cardRollCallRecordsTheDormsOfTheCard() {
        // The dorm attendance's session with patrol points opens the card roll call.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        // Waiting for both the visibility and the tag 2 makes sure the session has loaded before
        // the tap.
        waitFor("the patrol icon", () -> home.iv_xungeng.getVisibility() == View.VISIBLE && "2".equals(home.iv_xungeng.getTag()));
        click(home, R.id.iv_xungeng);
        // The guard card screen is built from the intent the patrol icon started.
        ActivityController<GuardCardActivity_> guard = Robolectric.buildActivity(GuardCardActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The card's id {0x34, 0x12} reads as the card number 4660.
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x34, 0x12}));
        CalltheRollCardActivity_ card = waitForNext(guard.get(), CalltheRollCardActivity_.class);
        waitFor("the dorms of the card", () -> card.datats.size() == 2);
        // The status is set on the loaded data directly, then submitted.
        card.datats.get(0).getDormStudents().get(0).setStatus(1);
        click(card, R.id.tv_comit);
        // A successful submit finishes the screen.
        waitFor("the saved roll call", () -> card.isFinishing());
        assertEquals("提交成功", lastToast());

        CalltheRollCardActivity_ again = Robolectric.buildActivity(CalltheRollCardActivity_.class, card.getIntent()).setup().get();
        waitFor("the dorms again", () -> again.datats.size() == 2);
        assertEquals(1, again.datats.get(0).getDormStudents().get(0).getStatus());
        // A student nobody called (3) is kept as absent (0).
        assertEquals(0, again.datats.get(0).getDormStudents().get(1).getStatus());
    }

    @Test
    public void dormRollCallKeepsTheStatesAndRefusesToChangeALeave() {
        login("wanglaoshi", "abc12345");
        // Here the extras are strings, while the card screen below is given int ids.
        Intent open = new Intent().putExtra("ruledayId", "5").putExtra("dormId", "302").putExtra("ruleId", "7")
                .putExtra("titlename", "1号楼302寝室");
        CalltheRollActivity_ roll = Robolectric.buildActivity(CalltheRollActivity_.class, open).setup().get();
        waitFor("the dorm's students", () -> roll.recyclerView.getAdapter() != null
                && roll.recyclerView.getAdapter().getItemCount() == 3);
        CalltheRollBean.DataBean.DormStudentsBean onLeave = roll.datats.get(1);
        // The second student starts on leave, status 4.
        assertEquals(4, onLeave.getStatus());
        // Choosing tv2 for that student is refused with a toast.
        pickStatus(roll, 1, R.id.tv2);
        assertTrue(lastToast().startsWith("请假状态由系统自动算出"));
        // The first student's saved status is later compared with what was picked, not with a
        // fixed number.
        pickStatus(roll, 0, R.id.tv1);
        click(roll, R.id.tv_comit);
        waitFor("the saved roll call", () -> roll.isFinishing());

        CalltheRollActivity_ again = Robolectric.buildActivity(CalltheRollActivity_.class, open).setup().get();
        waitFor("the students again", () -> again.datats.size() == 3);
        assertEquals(roll.datats.get(0).getStatus(), again.datats.get(0).getStatus());
        // The leave stays 4 after saving and reloading.
        assertEquals(4, again.datats.get(1).getStatus());
    }

    @Test
    public void aRollCallWhoseSaveFailsSaysSoAndStaysOpenForAnotherTry() {
        login("wanglaoshi", "abc12345");
        // Both save endpoints fail, one for each screen tested below.
        server.route("/zhjxgate/dormattence/zksc/front/dormattence/saveDormStudentAttence", r -> Reply.status(500, "down"));
        server.route("/zhjxgate/dormattence/zksc/front/dormattence/savePatrolDormStudents", r -> Reply.status(500, "down"));
        CalltheRollActivity_ roll = Robolectric.buildActivity(CalltheRollActivity_.class, new Intent()
                .putExtra("ruledayId", "5").putExtra("dormId", "302").putExtra("ruleId", "7")).setup().get();
        waitFor("the dorm's students", () -> roll.datats.size() == 3);
        click(roll, R.id.tv_comit);
        waitFor("the failure", () -> "提交失败".equals(lastToast()));
        // The loading overlay is hidden and the screen stays open for another submit.
        assertEquals(View.GONE, roll.re_loading.getVisibility());
        assertFalse(roll.isFinishing());

        CalltheRollCardActivity_ card = Robolectric.buildActivity(CalltheRollCardActivity_.class, new Intent()
                .putExtra("ruleId", 2).putExtra("ruledayId", 5).putExtra("patrolCardNo", "4660")).setup().get();
        waitFor("the dorms of the card", () -> card.datats.size() == 2);
        // Clears the earlier 提交失败 toast so the card screen's own failure is seen.
        ShadowToast.reset();
        click(card, R.id.tv_comit);
        waitFor("the failure", () -> "提交失败".equals(lastToast()));
        assertEquals(View.GONE, card.re_loading.getVisibility());
        assertFalse(card.isFinishing());
    }

    @Test
    public void aRollCallThatCannotLoadSaysSo() {
        login("wanglaoshi", "abc12345");
        server.route("/zhjxgate/dormattence/zksc/front/dormattence/getDormStudentAttence", r -> Reply.status(500, "down"));
        server.route("/zhjxgate/dormattence/zksc/front/dormattence/getPatrolDormStudents", r -> Reply.status(500, "down"));
        CalltheRollActivity_ roll = Robolectric.buildActivity(CalltheRollActivity_.class, new Intent()
                .putExtra("ruledayId", "5").putExtra("dormId", "302").putExtra("ruleId", "7")).setup().get();
        waitFor("the failure", () -> "获取数据失败！".equals(lastToast()));
        // rl_sleep is shown when loading fails.
        assertEquals(View.VISIBLE, roll.rl_sleep.getVisibility());

        // Clears the first screen's toast so the second screen's failure is seen.
        ShadowToast.reset();
        CalltheRollCardActivity_ card = Robolectric.buildActivity(CalltheRollCardActivity_.class, new Intent()
                .putExtra("ruleId", 2).putExtra("ruledayId", 5).putExtra("patrolCardNo", "4660")).setup().get();
        waitFor("the failure", () -> "获取数据失败！".equals(lastToast()));
        assertEquals(View.VISIBLE, card.rl_sleep.getVisibility());
    }

    @Test
    public void unknownCardIsRefusedWithTheReason() {
        login("wanglaoshi", "abc12345");
        ActivityController<GuardCardActivity_> guard = Robolectric.buildActivity(GuardCardActivity_.class,
                new Intent().putExtra("ruleId", 7).putExtra("ruledayId", 5)).setup();
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x01}));
        waitFor("the refusal", () -> "无效的巡更卡".equals(lastToast()));
        // The refused card starts no other screen.
        assertEquals(null, shadowOf(guard.get()).getNextStartedActivity());
    }

    @Test
    public void aCardWithAnEightByteIdIsCheckedByItsNumber() {
        login("wanglaoshi", "abc12345");
        ActivityController<GuardCardActivity_> guard = Robolectric.buildActivity(GuardCardActivity_.class,
                new Intent().putExtra("ruleId", 7).putExtra("ruledayId", 5)).setup();
        // read backwards the id is 0x9000000000000001, above the largest signed long
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID,
                new byte[]{0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x90}));
        waitFor("the refusal", () -> "无效的巡更卡".equals(lastToast()));
        // The long id still reaches the server's checkPatrolCardNo request instead of failing in
        // the app.
        assertTrue(server.seen.stream().anyMatch(r -> r.endsWith("/checkPatrolCardNo")));
    }

    @Test
    public void searchingTheClassesWhileOneHasNoCourseNameFindsTheClass() {
        // The first class's course record loses courseName, so the search must cope with a missing
        // name.
        server.school.first("atCourses", "classId", "11").remove("courseName");
        ClazzListActivity_ list = openFunction("app_teacher_manager_1", ClazzListActivity_.class);
        ListView classes = list.student.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 2);
        list.et_search.setText("一年级2班");
        // The search runs through the editor action, as the keyboard's search key would.
        list.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, rows(classes));
    }

    @Test
    public void twoQuickTapsOnTheGradeFilterOfTheLessonStatisticsListEachGradeOnce() {
        StudentStatisticsActivity_ stats = openFunction("app_teacher_manager_24", StudentStatisticsActivity_.class);
        waitFor("the lessons", () -> rows(stats.listView.getRefreshableView()) > 0);
        server.late = 500;
        click(stats, R.id.re_class);
        click(stats, R.id.re_class);
        // The grade list field is read live, so the waits below see every answer that arrives.
        List<?> grades = field(stats, "getStudentGradeList1");
        // "全部" and the school's two grades
        waitFor("the grades", () -> grades.size() >= 3);
        // Waits 800 ms more so a later second answer would have arrived and added its grades.
        long later = System.currentTimeMillis() + 800;
        waitFor("any later answer", () -> System.currentTimeMillis() > later);
        // Exactly three: a second load would add the two grades again and give five.
        assertEquals(3, grades.size());
    }

    /** Taps the state of a student of the roll call, then a rule in the popup that opens. */
    private static void markStudent(StudentActivity roll, int student, int rule) {
        // pops2 becomes non-null once the rules have loaded.
        waitFor("the rules", () -> field(roll, "pops2") != null);
        ListView list = roll.listview.getRefreshableView();
        waitFor("the student's row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return list.getChildAt(student + list.getHeaderViewsCount()) != null;
        });
        // rl_absenteeism on the student's row opens the rule popup.
        list.getChildAt(student + list.getHeaderViewsCount()).findViewById(R.id.rl_absenteeism).performClick();
        // Idling the main looper runs the posted work, so the popup is showing before its list is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView rules = ((PopupWindow) field(roll, "popWindow")).getContentView().findViewById(R.id.lv_popwindow);
        // The rule's row view is built from the adapter and its view_click clicked, since the
        // popup's rows are not laid out.
        rules.getAdapter().getView(rule, null, rules).findViewById(R.id.view_click).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a student's row, then a status in the popup that opens. */
    private static void pickStatus(CalltheRollActivity roll, int student, int status) {
        item(roll.recyclerView, student).findViewById(R.id.re_root).performClick();
        // changeAttendancePop is the popup the row tap opened, and the status view id picks the
        // state.
        roll.changeAttendancePop.getContentView().findViewById(status).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
