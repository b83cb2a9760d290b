/*
 * Tests the campus sign-in screens, each opened through function "app_teacher_manager_27" and
 * first waiting for the total label "总人数  5人" as the sign that the slot data loaded. From there
 * the tests move to the class overview, statistics, class detail and a student's records with
 * waitForNext. They read list rows with rows, row and text, and private fields with field. Server
 * tables such as atRuleDays, atStudents, atSigninEvents and atSigninRecords are changed before or
 * during a test to shape the case. server.late delays answers so taps and refreshes overlap a
 * pending load.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.AttendBean;

import com.cybenia.sc.R;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import school.server.Reply;

/**
 * Campus sign-in counts, the class overview and a class's students; the sign-in
 * statistics, a changed state that is kept and counted, and a student's own sign-in records.
 */
public class SignInTest extends AttendanceTestBase {

    @Test
    public void signInCountsOverviewAndAClassesStudents() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        // The other counts from the same data: 4 and 1 persons, and 2 in tv_abnormal.
        assertEquals("4人", signIn.tv_abnormalstudentnum.getText().toString());
        assertEquals("1人", signIn.tv_leavestudentnum.getText().toString());
        assertEquals("2个", signIn.tv_abnormal.getText().toString());

        click(signIn, R.id.cardView);
        ClassAttendanCeoverviewActivity_ overview = waitForNext(signIn, ClassAttendanCeoverviewActivity_.class);
        ListView classes = overview.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        // Three classes are listed; the first shows 3 in tv_noNum and the second 1 in
        // tv_abnormalNum.
        assertEquals("3", text(row(classes, 0), R.id.tv_noNum));
        assertEquals("1", text(row(classes, 1), R.id.tv_abnormalNum));
        tapRow(classes, 1);
        ClassAttendanceActivity_ clazz = waitForNext(overview, ClassAttendanceActivity_.class);
        ListView students = clazz.listView.getRefreshableView();
        waitFor("the class's students", () -> rows(students) == 1);
        // The second class has one student, shown with the state 请假已获批.
        assertEquals("请假已获批", text(row(students, 0), R.id.tv_stau));
    }

    @Test
    public void theTemperatureTabsFilterTheClassOverview() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        click(signIn, R.id.cardView);
        ClassAttendanCeoverviewActivity_ overview = waitForNext(signIn, ClassAttendanCeoverviewActivity_.class);
        ListView classes = overview.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        // 孙小雨 of 一年级1班 has a fever at the day's check
        click(overview, R.id.tv_allabnormal);
        // re_loading must be gone as well, so the single row is read after the filtered load ends
        // rather than during it.
        waitFor("the classes with a fever", () -> overview.re_loading.getVisibility() == View.GONE && rows(classes) == 1);
        assertEquals("一年级1班", text(row(classes, 0), R.id.tv_className));
        click(overview, R.id.tv_all);
        // The tv_all tab brings back all three classes.
        waitFor("every class", () -> rows(classes) == 3);
    }

    @Test
    public void changedStateIsKeptAndCountedAndAStudentsRecordShows() {
        // The date comes from the device clock, so the swipe falls on the day the screens show.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject swipe = new JsonObject();
        swipe.addProperty("studentId", 5001);
        swipe.addProperty("ruledayId", 101);
        swipe.addProperty("date", today);
        swipe.addProperty("record_time", today + " 07:30");
        swipe.addProperty("address_name", "北门");
        // One swipe for student 5001 in rule day 101 at 07:30 at 北门; the student's record screen
        // shows it later.
        server.school.add("atSigninEvents", swipe);

        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the sign-in slot", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        click(signIn, R.id.iv_right);
        AttendanceStatisticsActivity_ stats = waitForNext(signIn, AttendanceStatisticsActivity_.class);
        ListView classes = stats.listView.getRefreshableView();
        // setRefreshing starts the statistics load; the first class's rate is 0% before any
        // change.
        stats.listView.setRefreshing();
        waitFor("the classes' rates", () -> rows(classes) == 3);
        assertEquals("0%", text(row(classes, 0), R.id.tv_attendance));

        tapRow(classes, 0);
        ClassAttendanceDetailActivity_ detail = waitForNext(stats, ClassAttendanceDetailActivity_.class);
        waitFor("the class's students", () -> detail.recyclerView.getAdapter() != null
                && detail.recyclerView.getAdapter().getItemCount() == 3);
        // select is tapped, then tv_changestatu opens the state popup, its state2 entry is picked
        // and the save view confirms.
        click(detail, R.id.select);
        click(detail, R.id.tv_changestatu);
        PopupWindow states = field(detail, "upStatePopupWindow");
        states.getContentView().findViewById(R.id.state2).performClick();
        TextView confirm = field(detail, "save");
        // The test keeps a reference to the screen's student list, so the later wait checks that
        // this same list was refilled with the new states.
        List<AttendBean.DataBean> shown = field(detail, "getStudentListAttendanceBeans");
        confirm.performClick();
        // Three records with status 1, one per student of the class.
        waitFor("the new states", () -> server.school.where("atSigninRecords", "status", 1).size() == 3);

        waitFor("the reloaded states", () -> shown.size() == 3 && shown.get(0).getStatus() == 1);

        stats.listView.setRefreshing();
        // After all three students reach status 1, a refresh shows 100% for the first class.
        waitFor("the new rate", () -> rows(classes) == 3 && text(row(classes, 0), R.id.tv_attendance).equals("100%"));

        item(detail.recyclerView, 0).findViewById(R.id.ic_call).performClick();
        PersonAttendanceActivity_ person = waitForNext(detail, PersonAttendanceActivity_.class);
        ListView records = person.listView.getRefreshableView();
        waitFor("the student's sign-in", () -> rows(records) == 1);
        assertEquals("北门", text(row(records, 0), R.id.tv_adress));
        // The student's screen lists the swipe at 北门 with the state 正常签到.
        assertEquals("正常签到", person.tv_state.getText().toString());
    }

    @Test
    public void aSlotStartingLaterInTheSameHourIsShownAsTheComingSlot() {
        // the slot starts at minute 59 of this hour (in minute 59 itself it is already running)
        server.school.first("atRuleDays", "id", 101).addProperty("start_time", new SimpleDateFormat("HH").format(new Date()) + ":59");
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts of the slot", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        assertEquals(1, signIn.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshAfterADayWithoutSlotsShowsTheCounts() {
        // the day's slot is over
        server.school.first("atRuleDays", "id", 101).addProperty("out_time", "00:00");
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the signed-out view", () -> signIn.rc_signout.getVisibility() == View.VISIBLE);
        // out_time goes back to "24:00" so the refresh through tv_spla finds a running slot again.
        server.school.first("atRuleDays", "id", 101).addProperty("out_time", "24:00");
        click(signIn, R.id.tv_spla);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        // The counts view is back and the signed-out view is hidden.
        assertEquals(View.VISIBLE, signIn.ll_root.getVisibility());
        assertEquals(View.GONE, signIn.rc_signout.getVisibility());
    }

    @Test
    public void aSlotTappedWhileTheSlotsReloadKeepsTheScreen() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        View tab = item(signIn.recyclerView, 0).findViewById(R.id.tv_Morning);
        // the tip bar is folded again: the tabs take taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int[] at = new int[2];
        // The tab's window coordinates are taken before the reload; the touch lands 10 px inside
        // them.
        tab.getLocationInWindow(at);
        View root = tab.getRootView();
        // A 1000 ms delay keeps the slot reload pending, and the 100 ms idle lets the reload start
        // before the touch.
        server.late = 1000;
        click(signIn, R.id.tv_spla);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the finger lands where the first slot's tab was, before the slots came again
        long t = SystemClock.uptimeMillis();
        // Down and up are sent 50 ms apart through the root view, so the touch reaches whatever
        // view now sits at that point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.late = 0;
        waitFor("the slots again", () -> signIn.re_loading.getVisibility() == View.GONE
                && signIn.recyclerView.getAdapter().getItemCount() > 0);
        // After the reload the counts still show, so the tap did not leave the screen broken.
        assertEquals("总人数  5人", signIn.tv_allNum.getText().toString());
    }

    @Test
    public void refreshingTwiceShowsEachSlotOnce() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        // The slot count before the refresh; two taps with a 300 ms delay start two overlapping
        // reloads.
        int slots = signIn.recyclerView.getAdapter().getItemCount();
        server.late = 300;
        click(signIn, R.id.tv_spla);
        click(signIn, R.id.tv_spla);
        long later = System.currentTimeMillis() + 1500;
        // Each poll idles the main looper 300 ms, and the wait lasts at least 1.5 s, so both
        // delayed answers arrive. An unchanged count shows no slot was added twice.
        waitFor("both reloads", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return System.currentTimeMillis() > later && signIn.re_loading.getVisibility() == View.GONE;
        });
        server.late = 0;
        assertEquals(slots, signIn.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadOfTheClassOverviewSaysSo() {
        // The class list endpoint answers 500, which the overview reports as 获取数据失败！ with rl_sleep
        // shown.
        server.route("/zksc/front/statisticsapp/getClassSigninList", r -> Reply.status(500, "down"));
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        click(signIn, R.id.cardView);
        ClassAttendanCeoverviewActivity_ overview = waitForNext(signIn, ClassAttendanCeoverviewActivity_.class);
        waitFor("the hint", () -> "获取数据失败！".equals(overview.tv_sleep_msg.getText().toString()));
        assertEquals(View.VISIBLE, overview.rl_sleep.getVisibility());
    }

    @Test
    public void twoQuickTapsOnTheGradeFilterListEachGradeOnce() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the counts", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        click(signIn, R.id.cardView);
        ClassAttendanCeoverviewActivity_ overview = waitForNext(signIn, ClassAttendanCeoverviewActivity_.class);
        waitFor("the classes", () -> rows(overview.listView.getRefreshableView()) == 3);
        server.late = 500;
        click(overview, R.id.re_allgrade);
        click(overview, R.id.re_allgrade);
        // The overview's grade list is read by field name and filled by the grade loads.
        List<?> grades = field(overview, "getStudentGradeList1");
        // "全部" and the school's two grades
        waitFor("the grades", () -> grades.size() >= 3);
        long later = System.currentTimeMillis() + 800;
        // An extra 800 ms gives a second, delayed answer time to arrive; a size of 3 means the two
        // taps did not append the grades twice.
        waitFor("any later answer", () -> System.currentTimeMillis() > later);
        assertEquals(3, grades.size());
    }

    @Test
    public void theRuleFilterTappedBeforeTheRulesCameOpensOnceTheyHave() {
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the sign-in slot", () -> signIn.tv_allNum.getText().toString().equals("总人数  5人"));
        // The 800 ms delay keeps the rules pending, so the first tap on re_rule finds no rules and
        // creates no popup.
        server.late = 800;
        click(signIn, R.id.iv_right);
        AttendanceStatisticsActivity_ stats = waitForNext(signIn, AttendanceStatisticsActivity_.class);
        click(stats, R.id.re_rule);
        assertNull(field(stats, "getRuleDayListPopupWindow"));
        server.late = 0;
        waitFor("the rules", () -> field(stats, "getRuleDayListBean") != null);
        // Once getRuleDayListBean is set, a second tap shows the rule popup.
        click(stats, R.id.re_rule);
        PopupWindow rules = field(stats, "getRuleDayListPopupWindow");
        assertEquals(true, rules.isShowing());
    }

    @Test
    public void changingTheStatesOfAllStudentsOfAClassWithoutStudentsChangesNothing() {
        // Removing class 21's students drops the total to 4.
        server.school.remove("atStudents", "clazzId", 21);
        CampusSignInActivity_ signIn = openFunction("app_teacher_manager_27", CampusSignInActivity_.class);
        waitFor("the sign-in slot", () -> signIn.tv_allNum.getText().toString().equals("总人数  4人"));
        click(signIn, R.id.iv_right);
        AttendanceStatisticsActivity_ stats = waitForNext(signIn, AttendanceStatisticsActivity_.class);
        ListView classes = stats.listView.getRefreshableView();
        stats.listView.setRefreshing();
        waitFor("the classes' rates", () -> rows(classes) == 3);
        // Row 2 is the class the test expects to be empty.
        tapRow(classes, 2);
        ClassAttendanceDetailActivity_ detail = waitForNext(stats, ClassAttendanceDetailActivity_.class);
        waitFor("the empty class", () -> detail.isSet);
        click(detail, R.id.select);
        click(detail, R.id.tv_changestatu);
        PopupWindow states = field(detail, "upStatePopupWindow");
        states.getContentView().findViewById(R.id.state2).performClick();
        TextView confirm = field(detail, "save");
        confirm.performClick();
        PopupWindow confirmation = field(detail, "commentPop");
        // After confirming with no students, the confirmation popup stays hidden and no record
        // gets status 1.
        assertEquals(false, confirmation.isShowing());
        assertEquals(0, server.school.where("atSigninRecords", "status", 1).size());
    }
}
