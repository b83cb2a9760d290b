/*
 * Tests of a teacher's leave request: the apply screen is reached through the second-level menu of
 * "app_teacher_manager_3", filled by driving the calendar screen and its hour and minute wheel
 * popup, and its student picker is answered or driven by hand. Saved leaves are then checked in
 * the test server's records, and the list, detail and audit screens are checked as they show and
 * change them. Each test assigns menu before using it, because backTo and openItem reuse that same
 * menu screen later in the test.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.utils.YDialogUtil;
import cc.cybenia.edu.zksc.view.ExemptionPopupWindow;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.squareup.timessquare.SampleTimesSquareActivity_;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import school.server.School;

/** A leave request from the apply screen through the list, the detail and the audit, and its checks. */
public class LeaveTest extends LeaveNoticeTestBase {

    /** Picks tomorrow and hour:minute in the calendar that the start or end time opens, and taps 确定. */
    private static void pickTime(AskForLeaveActivity_ apply, int time, int hour, int minute) {
        // time is the view id of the start or end row; both open the same calendar screen.
        click(apply, time);
        SampleTimesSquareActivity_ times = waitForNext(apply, SampleTimesSquareActivity_.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        cell(times.findViewById(R.id.calendar_view), tomorrow).performClick();
        // the time wheels open 500 ms after the calendar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // popupView waits for the wheel popup to exist; popup() then gives its content view
        // holding both wheels.
        popupView(R.id.pv_hour);
        View wheels = popup();
        for (int id : new int[]{R.id.pv_hour, R.id.pv_minute}) {
            // Each wheel container holds its NumberPicker as first child.
            NumberPicker wheel = (NumberPicker) ((ViewGroup) wheels.findViewById(id)).getChildAt(0);
            // The change listener is called directly with old value 0 and the wanted value,
            // instead of scrolling the picker; pickTime(apply, R.id.re_start_time, 9, 15) sends 9
            // to the hour wheel and 15 to the minute wheel.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, id == R.id.pv_hour ? hour : minute);
        }
        click(times, R.id.save);
        // The calendar is not a real child of the apply screen here, so its result is passed back
        // using the calendar's own intent.
        shadowOf(apply).receiveResult(times.getIntent(), shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
    }

    /** The apply screen with type 事假, student 李四 and tomorrow 09:15 to end chosen, as the teacher does. */
    private SecondLevelActivity_ menu;

    private AskForLeaveActivity_ filledIn(String reason, int endHour, int endMinute) {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveActivity_ apply = openItem(menu, "申请请假", AskForLeaveActivity_.class);
        // The leave types load from the server; reading the "pops" field by reflection waits until
        // both are there before the type popup is opened.
        waitFor("the leave types", () -> ((cc.cybenia.edu.zksc.entity.Dict[]) field(apply, "pops")).length == 2);
        click(apply, R.id.ll_type);
        ListView types = popup().findViewById(R.id.ll_view_wrap).findViewById(R.id.lv_popwindow);
        // Row 1 of the type popup is the type later expected as 事假 on the saved leave.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        click(apply, R.id.rl_select_student);
        // Result code 15 with these extras is what the apply screen reads as the student picker's
        // answer.
        answer(apply, 15, new Intent().putExtra("studentIds", "2").putExtra("clazzIds", "11").putExtra("dormIds", "32")
                .putExtra("studentNames", "李四").putExtra("isStays", "1").putExtra("parent", new ArrayList<Data>()));
        pickTime(apply, R.id.re_start_time, 9, 15);
        // The end hour comes from the caller: 11:30 is after the 09:15 start, 7:00 is before it.
        pickTime(apply, R.id.re_end_time, endHour, endMinute);
        ((EditText) apply.findViewById(R.id.et_text)).setText(reason);
        return apply;
    }

    @Test
    public void aLeaveIsAppliedListedShownAndRejected() {
        AskForLeaveActivity_ apply = filledIn("看牙医", 11, 30);
        // One day is 86400000 ms; the pattern ends in a space, so "yyyy-MM-dd " followed by
        // "09:15" gives the full text of the time row.
        String day = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(day + "09:15", text(apply, R.id.tv_starttime));
        assertEquals(day + "11:30", text(apply, R.id.tv_endtime));
        assertTrue(apply.findViewById(R.id.submit).isClickable());
        click(apply, R.id.submit);
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof YDialogUtil);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The server data already holds one leave, so a size of 2 means the new one is saved, with
        // id 2.
        waitFor("the saved leave", () -> server.school.list("lnLeaves").size() == 2);
        // The same object is read again after the audit below, with no new lookup.
        JsonObject leave = record("lnLeaves", 2);
        assertEquals("事假", School.str(leave.getAsJsonObject("type"), "value"));
        assertEquals("UNAUDIT", School.str(leave, "status"));
        assertEquals("李四", School.str(leave.getAsJsonArray("partakes").get(0).getAsJsonObject(), "student"));

        // The menu is paused and resumed to bring it back to the front before its list item is
        // tapped.
        backTo(menu);
        AskForLeaveListActivity_ list = openItem(menu, "请假列表", AskForLeaveListActivity_.class);
        ListView rows = rowsOf(list.findViewById(R.id.pullListView), 2);
        View first = row(rows, 0);
        // The row's name keeps a trailing space after the student.
        assertEquals("李四 ", text(first, R.id.tv_name));
        assertEquals("待审核", text(first, R.id.tv_status));

        tapRow(rows, 0);
        HolidayMsgActivity_ detail = next(list, HolidayMsgActivity_.class);
        View header = field(detail, "headerView");
        waitFor("the detail", () -> "事假".equals(text(header, R.id.tv_type)));
        assertEquals("看牙医", text(header, R.id.tv_description));

        click(detail, R.id.save);
        // rl_button1 in the audit popup chooses refusal and opens the reason popup, which is read
        // next.
        popup().findViewById(R.id.rl_button1).performClick();
        View reason = popup();
        // Saving with no reason must only prompt, not send the audit.
        reason.findViewById(R.id.save).performClick();
        waitFor("the prompt", () -> "请输入拒绝原因".equals(lastToast()));
        ((EditText) reason.findViewById(R.id.et_msg)).setText("材料不全");
        reason.findViewById(R.id.save).performClick();
        waitFor("the audit", () -> "操作成功".equals(lastToast()));
        assertEquals("AUDIT_CANCEL", School.str(leave, "status"));
        // The refusal reason is kept on the second entry of the leave's records.
        assertEquals("材料不全", School.str(leave.getAsJsonArray("records").get(1).getAsJsonObject(), "description"));
        // The open list must update the row itself after the audit, without being reopened.
        waitFor("the row's new status", () -> "审核拒绝".equals(text(row(rows, 0), R.id.tv_status)));
    }

    @Test
    public void aReopenedStartTimeKeepsItsTime() {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveActivity_ apply = openItem(menu, "申请请假", AskForLeaveActivity_.class);
        // an hour that is not now, so the clock's time cannot pass for it
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        // and a minute that is not now either
        int minute = (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60;
        pickTime(apply, R.id.re_start_time, hour, minute);
        String picked = text(apply, R.id.tv_starttime);
        click(apply, R.id.re_start_time);
        SampleTimesSquareActivity_ times = waitForNext(apply, SampleTimesSquareActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        popupView(R.id.pv_hour);
        // Saving without touching the wheels must give back the time picked before.
        click(times, R.id.save);
        shadowOf(apply).receiveResult(times.getIntent(), shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        assertEquals(picked, text(apply, R.id.tv_starttime));

        // re-opened once more, only the hour wheel turns: the minute stays the chosen one
        click(apply, R.id.re_start_time);
        times = waitForNext(apply, SampleTimesSquareActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NumberPicker hours = (NumberPicker) ((ViewGroup) popupView(R.id.pv_hour)).getChildAt(0);
        // Only the hour wheel turns, from the picked hour to 9.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, hour, 9);
        click(times, R.id.save);
        shadowOf(apply).receiveResult(times.getIntent(), shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // substring(0, 11) keeps "yyyy-MM-dd " with its space; with minute 5 the expected end is
        // "09:05".
        assertEquals(picked.substring(0, 11) + String.format("09:%02d", minute), text(apply, R.id.tv_starttime));
    }

    @Test
    public void theDayCalendarOffersTheLeaveTimes() {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveActivity_ apply = openItem(menu, "申请请假", AskForLeaveActivity_.class);
        // The cb_numday checkbox switches the apply screen to the day calendar, which
        // rl_select_time then opens.
        click(apply, R.id.cb_numday);
        click(apply, R.id.rl_select_time);
        SampleTimesSquareActivity_ times = waitForNext(apply, SampleTimesSquareActivity_.class);
        click(times, R.id.tv_leavetime);
        popupView(R.id.tv_nextDay).performClick();
        assertEquals("当天开始，次日结束", text(times, R.id.tv_leavetime));
        click(times, R.id.tv_starttime);
        popupView(R.id.save).performClick();
        // The start time is only checked to be in HH:mm form, since its value depends on the
        // clock.
        assertTrue(text(times, R.id.tv_starttime).matches("\\d\\d:\\d\\d"));
    }

    /** The view with this id in the picker's drawn row that shows the text. */
    private static View shown(ExpandableListView list, int textId, String text, int id) {
        // A one-element array lets the wait's lambda hand the matched row back.
        View[] row = new View[1];
        waitFor("the row of " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(textId);
                // Only rows on screen with exactly this text match, so a group header and a
                // student row with the same id are told apart by their text.
                if (label != null && label.isShown() && text.equals(label.getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The caller picks which view of the row to touch, such as the select box of a student.
        return row[0].findViewById(id);
    }

    /** Picks the named students of 一年级(1)班 one by one in 选择学生 and brings them back to the leave. */
    private void pick(AskForLeaveActivity_ apply, String... names) {
        click(apply, R.id.rl_select_student);
        SelectStudentActivity_ picker = waitForNext(apply, SelectStudentActivity_.class);
        ExpandableListView classes = picker.findViewById(R.id.explistview);
        // The class group is tapped first so its students are drawn.
        touch(shown(classes, R.id.tv_groupname, "一年级(1)班", R.id.tv_groupname));
        for (String name : names) {
            touch(shown(classes, R.id.name, name, R.id.select));
        }
        touch(picker.findViewById(R.id.save));
        // The picker's result is read only once it is finishing, so its result code and intent are
        // set.
        waitFor("the picked students", picker::isFinishing);
        shadowOf(apply).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void studentsPickedOneByOneGoToTheLeave() {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveActivity_ apply = openItem(menu, "申请请假", AskForLeaveActivity_.class);
        pick(apply, "张三", "李四");
        // The names are joined with spaces, so the text is trimmed before comparing.
        assertEquals("张三 李四", text(apply, R.id.tv_dorm_name).trim());
    }

    @Test
    public void aLeaveWithoutReasonIsNotSent() {
        AskForLeaveActivity_ apply = filledIn("", 11, 30);
        click(apply, R.id.submit);
        assertEquals("请输入请假事由", lastToast());
        // Still one leave: the check stops the request before anything reaches the server.
        assertEquals(1, server.school.list("lnLeaves").size());
    }

    @Test
    public void aLeaveEndingBeforeItStartsIsNotSent() {
        AskForLeaveActivity_ apply = filledIn("看牙医", 7, 0);
        click(apply, R.id.submit);
        assertEquals("结束时间必须大于开始时间", lastToast());
        // No confirmation dialog and no new screen: the time check fails before either.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(apply).getNextStartedActivity() == null);
    }

    @Test
    public void backAfterPickingStudentsAloneAsksBeforeLeaving() {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveActivity_ apply = openItem(menu, "申请请假", AskForLeaveActivity_.class);
        pick(apply, "张三");
        ListView pictures = apply.findViewById(R.id.listView);
        // One row for the single picked student shows that the pick reached the apply screen.
        waitFor("the picked student's row", () -> pictures.getAdapter().getCount() == 1);
        click(apply, R.id.iv_back);
        assertEquals("确认不保存请假信息", ((TextView) popupView(R.id.tv_updateDescri)).getText().toString());
        // Back with students picked must show the confirmation popup and keep the screen open.
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aLeaveWithoutItsTimeListStillShowsItsDetail() {
        // an older leave: its start and end are kept, its list of times is empty
        record("lnLeaves", 1).add("times", new com.google.gson.JsonArray());
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveListActivity_ list = openItem(menu, "请假列表", AskForLeaveListActivity_.class);
        tapRow(rowsOf(list.findViewById(R.id.pullListView), 1), 0);
        HolidayMsgActivity_ detail = next(list, HolidayMsgActivity_.class);
        View header = field(detail, "headerView");
        waitFor("the detail", () -> "发烧".equals(text(header, R.id.tv_description)));
        // The time list must still show one row although the leave's times are empty.
        assertEquals(1, ((ListView) header.findViewById(R.id.tv_time)).getAdapter().getCount());
    }

    @Test
    public void aRowWhoseDetailCannotBeFetchedKeepsItsStatus() {
        menu = openFunction("app_teacher_manager_3", SecondLevelActivity_.class);
        AskForLeaveListActivity_ list = openItem(menu, "请假列表", AskForLeaveListActivity_.class);
        ListView rows = rowsOf(list.findViewById(R.id.pullListView), 1);
        String status = text(row(rows, 0), R.id.tv_status);
        // the detail screen closed and asks the list to refresh its row, while the server is out of reach
        server.stop();
        Throwable[] crash = new Throwable[1];
        // Any exception thrown on any thread during the wait is kept here instead of ending the
        // run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // This broadcast, with id 1 and type edit, asks the list to refetch that row.
        list.sendBroadcast(new Intent(AskForLeaveListActivity.REFRESHINTENT).putExtra("id", 1).putExtra("type", "edit"));
        long end = System.currentTimeMillis() + 1000;
        // The wait ends at the first crash or after 1000 ms, whichever comes first.
        waitFor("the refresh to end", () -> crash[0] != null || System.currentTimeMillis() > end);
        assertNull(crash[0]);
        // The row must keep the status it showed before the failed fetch.
        assertEquals(status, text(row(rows, 0), R.id.tv_status));
    }

    @Test
    public void theExemptionPopupIsBuilt() {
        // Building the popup is the whole test; it passes if the constructor does not throw.
        new ExemptionPopupWindow(RuntimeEnvironment.getApplication());
    }
}
