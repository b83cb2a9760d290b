/*
 * Drives the dormitory screens end to end under Robolectric, against the school server that the
 * base class starts fresh for each test, and checks the texts, rows and popups a teacher would
 * see. Tests that need other data change server.school before the first screen opens. A screen is
 * reached either by its home-page tile through openFunction or by building it from an intent after
 * a login. Because the screens load over background requests, each check polls with waitFor, and
 * screen-private lists and popups are read through the reflective field helper. Some tests stop
 * the server partway to see how a screen answers a failed request.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.entity.DormitoryDetailListBean;
import cc.cybenia.edu.zksc.entity.ListCallInfoBean;

import com.cybenia.sc.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dormitory jobs: dorm attendance of the day, the stay-in statistics with the dorm list,
 * a dorm's students and the added record (2), a student's entry/exit records (3), patrol (4) and the
 * mistakes the screens check for (5).
 */
public class DormitoryTest extends AttendanceTestBase {

    /**
     * Walks the whole attendance path: the day's counts, the overview of dorms, one dorm's
     * students, a state change in the detail screen, that student's records, and then the second
     * session of the day.
     */
    @Test
    public void dormAttendanceIsCountedMarkedAndKept() {
        // openFunction marks this key as an often-used function on the server, logs in, taps its
        // tile and waits until the dorm attendance screen has been started and built.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        // The counts come from a background request, so the screen is polled until the total
        // shows. The comparison is exact, so the two spaces and the unit must match the screen's
        // own formatting.
        waitFor("the day's counts", () -> home.tv_allNum.getText().toString().equals("总人数  5人"));
        // Read without a wait, so these labels must already be set by the time the total has
        // appeared.
        assertEquals("1人", home.tv_leavestudentnum.getText().toString());
        assertEquals("宿舍数  2个", home.tv_classNum.getText().toString());

        // The overview lists the dorms; a dorm lists its students.
        click(home, R.id.cardView);
        // waitForNext polls until home has started the overview, checks the intent names that
        // class, and builds the screen from that intent.
        DormitoryAttendanCeoverviewActivity_ overview = waitForNext(home, DormitoryAttendanCeoverviewActivity_.class);
        // The screen's list is a pull-to-refresh wrapper, and the inner ListView is what carries
        // the adapter. rows() leaves out its header and footer views.
        ListView units = overview.listView.getRefreshableView();
        waitFor("the dorms of the overview", () -> rows(units) == 2);
        // tapRow adds the header count, so 1 here is the second data row and not the second child
        // of the list.
        tapRow(units, 1);
        // The tapped dorm row must start the dorm's student screen, and the test takes that screen
        // from the overview's started intents.
        DormitoryAtendanceActivity_ dorm = waitForNext(overview, DormitoryAtendanceActivity_.class);
        ListView students = dorm.listView.getRefreshableView();
        waitFor("the dorm's students", () -> rows(students) == 3);
        // Both status texts are padded with three spaces on each side. assertEquals compares the
        // whole string, so the padding is part of what is checked.
        assertEquals("   缺勤   ", text(row(students, 0), R.id.tv_stau));
        assertEquals("   请假   ", text(row(students, 1), R.id.tv_stau));

        // Marking a student normal in the attendance detail is kept and counted.
        Intent open = new Intent().putExtra("ruleId", "2").putExtra("classId", 302).putExtra("ruledayId", 201)
                .putExtra("ruledayIdlast", 201).putExtra("type", 1).putExtra("statisticsDate", home.tv_time.getText().toString().substring(0, 10));
        // The detail screen is built straight from an intent whose extras carry the rule, class
        // and session ids. The date is the first 10 characters of the home screen's time label.
        DormitoryAttendanceDetailActivity_ detail = Robolectric.buildActivity(DormitoryAttendanceDetailActivity_.class, open).setup().get();
        // The list is captured once, by reflection on the generated screen's superclass. The size
        // waits below only work if the screen fills and updates this same list object.
        List<AttendBean.DataBean> list = field(detail, "getStudentListAttendanceBeans");
        waitFor("the detail", () -> list.size() == 3);
        // Called directly on the screen rather than through a row's control. The wait that follows
        // expects the first entry to come back with status 1.
        detail.updateState(5003, 1);
        waitFor("the kept state", () -> list.size() == 3 && list.get(0).getStatus() == 1);
        // The proportion is read only after the kept state has arrived, so it reflects the changed
        // student.
        assertEquals("50%", detail.tv_proportion.getText().toString());
        // A second dorm screen is built from the first one's intent. It loads anew from the
        // server, so the 正常 it shows must come from the stored change.
        DormitoryAtendanceActivity_ again = Robolectric.buildActivity(DormitoryAtendanceActivity_.class, dorm.getIntent()).setup().get();
        ListView shown = again.listView.getRefreshableView();
        waitFor("the state shown again", () -> rows(shown) == 3 && text(row(shown, 0), R.id.tv_stau).equals("   正常   "));

        // A student's dorm records of the day.
        row(shown, 0).findViewById(R.id.ic_address).performClick();
        // Tapping the address icon in row 0 must start the person screen. Its list is then
        // expected to hold exactly one record.
        PersonDAttendanceActivity_ person = waitForNext(again, PersonDAttendanceActivity_.class);
        ListView records = person.listView.getRefreshableView();
        waitFor("the student's records", () -> rows(records) == 1);

        // The second session is a roll call by hand: the dorms of the building, none called yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Before the switch, the looper is run 3 seconds ahead so delayed main-thread work from
        // the screens above is done. splash(1) then shows the second session, which lists dorms to
        // call by hand.
        home.splash(1);
        ListView dorms = home.listView.getRefreshableView();
        // Two dorms are expected, and the first one must still show 未点 because nobody has called
        // it.
        waitFor("the dorms", () -> rows(dorms) == 2);
        assertEquals("1号楼301寝室", text(row(dorms, 0), R.id.tv_name));
        assertEquals("未点", text(row(dorms, 0), R.id.tv_stau));
    }

    /**
     * Every rule day is given a start time at minute 59 of the current hour, so the session has
     * not begun yet. For example, a run at 14:20 sets every start to 14:59.
     */
    @Test
    public void aSessionStartingLaterInTheSameHourIsShownAsTheComingSession() {
        String start = String.format("%02d:59", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // Each rule day in the seeded data gets the same start, so no session of the day is
        // running yet.
        for (JsonElement day : server.school.list("dmRuleDays")) {
            day.getAsJsonObject().addProperty("start_time", start);
        }
        // Opening the screen through its tile makes it compute the sessions from the changed
        // server data.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        // The recycler's adapter appears once the coming session has been set up. The root layout
        // of that view must then be visible.
        waitFor("the coming session", () -> home.recyclerView.getAdapter() != null);
        assertEquals(View.VISIBLE, home.ll_root.getVisibility());
    }

    @Test
    public void stayInStatisticsListTheDormsAndKeepAnAddedRecord() {
        // This key's tile opens the stay-in statistics screen. Its counts are awaited in the same
        // way as on the attendance screen.
        DormitoryStatisticsActivity_ stats = openFunction("app_teacher_manager_26", DormitoryStatisticsActivity_.class);
        waitFor("the stay-in counts", () -> stats.tv_allNum.getText().toString().equals("总人数  5人"));
        assertEquals("2人", stats.tv_normalstudentnum.getText().toString());
        assertEquals("宿舍数  2个", stats.tv_classNum.getText().toString());
        // re_all opens the dorm list while the statistics screen is in its dorm view. After
        // tv_atclass has been tapped, the same control opens the class list instead, as further
        // down.
        click(stats, R.id.re_all);
        DormitoryActivity_ dorms = waitForNext(stats, DormitoryActivity_.class);
        ListView list = dorms.listView.getRefreshableView();
        waitFor("the dorm list", () -> rows(list) == 2);
        // the header is filled in when the counts arrive, which may be after the rows
        waitFor("the header's count", () -> field(dorms, "tv_normalNum_header") != null
                && "2人".equals(((android.widget.TextView) field(dorms, "tv_normalNum_header")).getText().toString()));
        // The first dorm row must start the student list of that dorm, which is expected to hold
        // two students.
        tapRow(list, 0);
        ClassDromitoryActivity_ dorm = waitForNext(dorms, ClassDromitoryActivity_.class);
        ListView students = dorm.listView.getRefreshableView();
        waitFor("the dorm's students", () -> rows(students) == 2);
        // The status text is padded with one space on each side and has a slash in the middle. The
        // check is exact.
        assertEquals(" 未归/已出 ", text(row(students, 0), R.id.tv_stau));

        // The repair record: 刘一鸣 is entered by hand and is then in the dorm.
        List<DormitoryDetailListBean> data = ((cc.cybenia.android.pull.PullListHelper<DormitoryDetailListBean>) field(dorm, "listHelper")).getData();
        // The first student is selected by setting the flag on the helper's data, without tapping
        // a checkbox. The add-record button then finds a student to act on.
        data.get(0).setSelect(true);
        // The add-record button opens a dialog. enter_ll picks the direction and success confirms,
        // so the direction must be picked before confirming, as
        // anAddedRecordNeedsStudentsAndADirection shows.
        click(dorm, R.id.additional_recording_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enter_ll).performClick();
        dialog.findViewById(R.id.success).performClick();
        // The confirmation goes to the server, so the toast is polled for rather than read once.
        waitFor("the added record", () -> "补录成功".equals(lastToast()));
        // The same student list is polled until it has reloaded and the first student shows as in
        // the dorm. The dorm's normal count is then checked right after.
        waitFor("the student in the dorm", () -> rows(students) == 2 && text(row(students, 0), R.id.tv_stau).equals("  在宿  "));
        assertEquals("2人", dorm.tv_normalNum.getText().toString());

        // The classes' view of the same report.
        click(stats, R.id.tv_atclass);
        // After switching the statistics screen to its class view, re_all must start the class
        // list instead of the dorm list.
        click(stats, R.id.re_all);
        ClassDormitoryActivity_ classes = waitForNext(stats, ClassDormitoryActivity_.class);
        ListView classList = classes.listView.getRefreshableView();
        // The class list is expected to show three classes.
        waitFor("the class list", () -> rows(classList) == 3);
    }

    @Test
    public void aStudentsEntriesAndExitsOfTheDayAreListed() {
        // The login alone sets up the app's session. The records screen is then built directly
        // with a student id, without any tile.
        login("wanglaoshi", "abc12345");
        LeavingDormitoryActivity_ leaving = Robolectric.buildActivity(LeavingDormitoryActivity_.class,
                new Intent().putExtra("studentId", 5001)).setup().get();
        ListView list = leaving.listView.getRefreshableView();
        // Two records are expected. Exit comes first and entry second, in the order the screen
        // lists them.
        waitFor("the records", () -> rows(list) == 2);
        assertEquals("宿舍出口", text(row(list, 0), R.id.tv_adress));
        assertEquals("宿舍入口", text(row(list, 1), R.id.tv_adress));
    }

    @Test
    public void patrolListsFloorsPointsAndRatesAndShowsTheSuccessOfACard() {
        // This key's tile opens the patrol screen. Its floors show 已巡 for the first floor and 未巡
        // for the second before any card is read.
        XgManageActivity_ manage = openFunction("app_teacher_manager_32", XgManageActivity_.class);
        ListView floors = manage.listView.getRefreshableView();
        waitFor("the floors", () -> rows(floors) == 2);
        assertEquals("已巡", text(row(floors, 0), R.id.tv_stau));
        assertEquals("未巡", text(row(floors, 1), R.id.tv_stau));
        // Tapping the first floor must start the screen of its patrol points, which is expected to
        // hold two points.
        tapRow(floors, 0);
        XgDetailActivity_ detail = waitForNext(manage, XgDetailActivity_.class);
        ListView points = detail.listView.getRefreshableView();
        waitFor("the patrol points", () -> rows(points) == 2);

        // The right icon of the patrol screen must start the rate statistics, which show one rule
        // row at 66%.
        click(manage, R.id.iv_right);
        XgStatisticActivity_ stats = waitForNext(manage, XgStatisticActivity_.class);
        ListView rates = stats.listView.getRefreshableView();
        waitFor("the rates", () -> rows(rates) == 1);
        assertEquals("66%", text(row(rates, 0), R.id.tv_attendance));
        // Tapping the rate row must start its detail. The detail's list is read by reflection and
        // must grow to three entries.
        tapRow(rates, 0);
        XgAttendanceDetailActivity_ rate = waitForNext(stats, XgAttendanceDetailActivity_.class);
        List<?> all = field(rate, "getStudentListAttendanceBeans");
        waitFor("the points of the rate", () -> all.size() == 3);

        // The tap starts the card screen. getNextStartedActivity takes that intent off the queue
        // and hands it to the controller built below.
        click(manage, R.id.re_splash);
        ActivityController<GuardCardXgActivity_> guard = Robolectric.buildActivity(GuardCardXgActivity_.class,
                shadowOf(manage).getNextStartedActivity()).setup();
        // newIntent delivers the intent to the running screen as a new intent, the way a tag read
        // reaches a screen in the foreground. The id bytes are the card the test presents.
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x12, (byte) 0xAB}));
        // The popup is read after the intent because the screen answers through the server. The
        // wait then polls until it shows.
        PopupWindow pop = field(guard.get(), "xgSuccessPop");
        waitFor("the success pop", pop::isShowing);
        // The card's patrol point is patrolled now, and with it its floor.
        XgManageActivity_ again = Robolectric.buildActivity(XgManageActivity_.class, manage.getIntent()).setup().get();
        ListView shown = again.listView.getRefreshableView();
        waitFor("the floor patrolled", () -> rows(shown) == 2 && text(row(shown, 1), R.id.tv_stau).equals("已巡"));
    }

    @Test
    public void aRefreshAfterADayWithoutSessionsShowsTheCounts() {
        // the day's sessions are over
        for (JsonElement day : server.school.list("dmRuleDays")) {
            // Setting both the end and the out time to 00:00 makes every session of the day
            // already over when the screen opens.
            day.getAsJsonObject().addProperty("end_time", "00:00");
            day.getAsJsonObject().addProperty("out_time", "00:00");
        }
        // With no session left, the screen shows its signed-out view instead of the counts.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        waitFor("the signed-out view", () -> home.rc_signout.getVisibility() == View.VISIBLE);
        // The times are set back to 23:59 before the refresh, so the sessions run again on the
        // server.
        for (JsonElement day : server.school.list("dmRuleDays")) {
            day.getAsJsonObject().addProperty("end_time", "23:59");
            day.getAsJsonObject().addProperty("out_time", "23:59");
        }
        // tv_spla reloads the day. The counts must come back and the signed-out view must be
        // hidden.
        click(home, R.id.tv_spla);
        waitFor("the day's counts", () -> home.tv_allNum.getText().toString().equals("总人数  5人"));
        assertEquals(View.GONE, home.rc_signout.getVisibility());
    }

    @Test
    public void patrolRatesAreSortedByTheTappedColumn() {
        // a second round of the patrol rule, not patrolled yet
        JsonObject round = server.school.list("dmPatrolRuleDays").get(0).getAsJsonObject().deepCopy();
        // deepCopy gives the new round its own object, so changing its id leaves the first round
        // untouched. Id 72 sets it apart as a second round.
        round.addProperty("ruledayId", 72);
        server.school.add("dmPatrolRuleDays", round);
        XgManageActivity_ manage = openFunction("app_teacher_manager_32", XgManageActivity_.class);
        click(manage, R.id.iv_right);
        XgStatisticActivity_ stats = waitForNext(manage, XgStatisticActivity_.class);
        ListView rates = stats.listView.getRefreshableView();
        // Two rate rows are expected, one per round, with the patrolled round's 66% in first
        // place.
        waitFor("the rates", () -> rows(rates) == 2);
        assertEquals("66%", text(row(rates, 0), R.id.tv_attendance));
        // Tapping the result column re-sorts the rows. The list is polled until the round that has
        // not been patrolled, at 0%, comes first.
        click(stats, R.id.re_result);
        waitFor("the rates from the lowest", () -> rows(rates) == 2 && text(row(rates, 0), R.id.tv_attendance).equals("0%"));
    }

    @Test
    public void aPatrolRoundStartingLaterInTheSameHourIsShownAsTheComingRound() {
        // The start time becomes minute 59 of this hour, as in the dorm session test. The label
        // must then read that start followed by -23:59.
        String start = String.format("%02d:59", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        server.school.list("dmPatrolRuleDays").get(0).getAsJsonObject().addProperty("startTime", start);
        XgManageActivity_ manage = openFunction("app_teacher_manager_32", XgManageActivity_.class);
        waitFor("the coming round", () -> manage.tv_time.getText().toString().equals(start + "-23:59"));
    }

    @Test
    public void anAddedRecordNeedsStudentsAndADirection() {
        // A login sets up the session, and the dorm's student screen is built from an intent
        // naming dorm 301.
        login("wanglaoshi", "abc12345");
        ClassDromitoryActivity_ dorm = Robolectric.buildActivity(ClassDromitoryActivity_.class,
                new Intent().putExtra("dormId", 301).putExtra("className", "1号楼301寝室")).setup().get();
        ListView students = dorm.listView.getRefreshableView();
        waitFor("the dorm's students", () -> rows(students) == 2);
        // With no student selected, the add-record button must answer with a toast. click has
        // already run the main looper, so the toast can be read at once.
        click(dorm, R.id.additional_recording_tv);
        assertEquals("请选择学生", lastToast());
        // R.id.select gives the screen a selection, so the second tap opens the direction dialog.
        click(dorm, R.id.select);
        click(dorm, R.id.additional_recording_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming without a direction must bring a toast and keep the dialog open.
        dialog.findViewById(R.id.success).performClick();
        assertEquals("请选择进出方向", lastToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSexPopupStillShowsAllAfterAGradeIsPicked() {
        // openDormList reaches the dorm list through the statistics screen. Its grade and sex
        // popups are read by reflection.
        DormitoryActivity_ dorms = openDormList();
        click(dorms, R.id.tv_grade);
        RecyclerView grades = ((PopupWindow) field(dorms, "gradePopupWindow")).getContentView().findViewById(R.id.recyclerView);
        waitFor("the grades", () -> grades.getAdapter().getItemCount() == 3);
        // Row 1 of the grade popup is 一年级. The touch goes to where the row is drawn, so the
        // popup's own touch handling runs.
        touch(grades, 1);
        assertEquals("一年级", dorms.tv_grade.getText().toString());
        click(dorms, R.id.tv_sex);
        RecyclerView sexes = ((PopupWindow) field(dorms, "sexPopupWindow")).getContentView().findViewById(R.id.recyclerView);
        // item lays the recycler out until row 0 has a holder. That first sex row must be the
        // selected one.
        assertTrue(item(sexes, 0).findViewById(R.id.tv).isSelected());
    }

    @Test
    public void theWholeBuildingPickedAfterBrowsingAnotherIsTheConfirmedOne() {
        // A second building with one four-bed room is added. After the change, the building popup
        // lists three rows and this building's room list has two.
        JsonObject building = new JsonObject();
        building.addProperty("id", 2);
        building.addProperty("name", "2号楼");
        building.addProperty("sex", 0);
        server.school.add("dmBuildings", building);
        JsonObject room = new JsonObject();
        room.addProperty("id", 401);
        room.addProperty("name", "401寝室");
        room.addProperty("building", "2号楼");
        room.addProperty("beds", 4);
        server.school.add("atDorms", room);
        DormitoryActivity_ dorms = openDormList();
        click(dorms, R.id.tv_building);
        View popup = ((PopupWindow) field(dorms, "projectPopupWindow")).getContentView();
        RecyclerView buildings = popup.findViewById(R.id.recyclerView_grade);
        RecyclerView rooms = popup.findViewById(R.id.recyclerView_class);
        // The buildings come from the server, so the adapter count is polled.
        waitFor("the buildings", () -> buildings.getAdapter().getItemCount() == 3);
        touch(buildings, 1);
        waitFor("the dorms of 1号楼", () -> rooms.getAdapter().getItemCount() == 3);
        // Row 0 of the room list picks the whole building, so the label shows the building's name
        // and not a room.
        touch(rooms, 0);
        assertEquals("1号楼", dorms.tv_building.getText().toString());
        // 2号楼 is looked at, the popup closed without a pick: reopened, it shows 1号楼 again
        click(dorms, R.id.tv_building);
        // Row 2 of the buildings, 2号楼, is only browsed. Its two room rows load, but nothing is
        // picked.
        touch(buildings, 2);
        waitFor("the dorms of 2号楼", () -> rooms.getAdapter().getItemCount() == 2);
        // The first tap closes the popup without a pick, and the second opens it again. It must
        // then show 1号楼's three rooms.
        click(dorms, R.id.tv_building);
        click(dorms, R.id.tv_building);
        waitFor("the dorms of 1号楼 again", () -> rooms.getAdapter().getItemCount() == 3);
        touch(rooms, 0);
        assertEquals("1号楼", dorms.tv_building.getText().toString());
    }

    @Test
    public void allGradesAfterAPickedClassListEveryClassAgain() {
        // Reaches the class list as stayInStatistics does: the class view is switched on first,
        // then re_all is tapped.
        DormitoryStatisticsActivity_ stats = openFunction("app_teacher_manager_26", DormitoryStatisticsActivity_.class);
        waitFor("the stay-in counts", () -> stats.tv_allNum.getText().toString().equals("总人数  5人"));
        click(stats, R.id.tv_atclass);
        click(stats, R.id.re_all);
        ClassDormitoryActivity_ classes = waitForNext(stats, ClassDormitoryActivity_.class);
        ListView list = classes.listView.getRefreshableView();
        waitFor("the class list", () -> rows(list) == 3);
        click(classes, R.id.tv_grade);
        View popup = ((PopupWindow) field(classes, "projectPopupWindow")).getContentView();
        RecyclerView grades = popup.findViewById(R.id.recyclerView_grade);
        RecyclerView clazzes = popup.findViewById(R.id.recyclerView_class);
        waitFor("the grades", () -> grades.getAdapter().getItemCount() == 3);
        // Grade row 1 loads that grade's three rows of classes.
        touch(grades, 1);
        waitFor("the classes of 一年级", () -> clazzes.getAdapter().getItemCount() == 3);
        // Picking class row 1 filters the list to that class alone.
        touch(clazzes, 1);
        waitFor("the class alone", () -> rows(list) == 1);
        click(classes, R.id.tv_grade);
        // Row 0 of the grades lists every class again.
        touch(grades, 0);
        waitFor("every class again", () -> rows(list) == 3);
    }

    @Test
    public void theTemperatureTabsFilterTheClassList() {
        // The class list is opened in the same way as in the grade test before its temperature
        // tabs are used.
        DormitoryStatisticsActivity_ stats = openFunction("app_teacher_manager_26", DormitoryStatisticsActivity_.class);
        waitFor("the stay-in counts", () -> stats.tv_allNum.getText().toString().equals("总人数  5人"));
        click(stats, R.id.tv_atclass);
        click(stats, R.id.re_all);
        ClassDormitoryActivity_ classes = waitForNext(stats, ClassDormitoryActivity_.class);
        ListView list = classes.listView.getRefreshableView();
        waitFor("the class list", () -> rows(list) == 3);
        // 孙小雨 of 一年级1班 has a fever at the day's check
        click(classes, R.id.tv_allabnormal);
        // The loading view and the row count must hold together. A single row then means the
        // filtered list, with loading over.
        waitFor("the classes with a fever", () -> classes.re_loading.getVisibility() == View.GONE && rows(list) == 1);
        assertEquals("一年级1班", text(row(list, 0), R.id.tv_className));
        // The all tab must bring back all three classes.
        click(classes, R.id.tv_all);
        waitFor("every class", () -> rows(list) == 3);
    }

    @Test
    public void theDormPopupOpensAgainAfterTheClassViewWithABuildingLeftUnpicked() {
        // Opens the overview from the attendance home and then the building popup, which the
        // overview keeps under projectPopupWindowB.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        waitFor("the day's counts", () -> home.tv_allNum.getText().toString().equals("总人数  5人"));
        click(home, R.id.cardView);
        DormitoryAttendanCeoverviewActivity_ overview = waitForNext(home, DormitoryAttendanCeoverviewActivity_.class);
        click(overview, R.id.re_allgrade);
        PopupWindow pop = field(overview, "projectPopupWindowB");
        RecyclerView buildings = pop.getContentView().findViewById(R.id.recyclerView_grade);
        RecyclerView rooms = pop.getContentView().findViewById(R.id.recyclerView_class);
        // Two building rows are expected. Row 1 loads three room rows, and room row 1 sets the
        // label to 301寝室.
        waitFor("the buildings", () -> buildings.getAdapter().getItemCount() == 2);
        touch(buildings, 1);
        waitFor("the dorms of the building", () -> rooms.getAdapter().getItemCount() == 3);
        touch(rooms, 1);
        assertEquals("301寝室", overview.tv_building.getText().toString());
        // The popup is opened again and building 1 browsed without picking a room. The class view
        // and then the dorm view are switched to before the popup is opened once more.
        click(overview, R.id.re_allgrade);
        touch(buildings, 1);
        click(overview, R.id.tv_seetoclass);
        click(overview, R.id.tv_seetodormitory);
        click(overview, R.id.re_allgrade);
        // After the switches, the popup must still list both buildings and be showing.
        waitFor("the buildings again", () -> buildings.getAdapter().getItemCount() == 2);
        assertTrue(pop.isShowing());
    }

    /** Opens the dorm list of the stay-in statistics, as the teacher does. */
    @Test
    public void theTemperatureTabsFilterTheDormList() {
        // The dorm list opened through the statistics screen. Its temperature tabs are then
        // checked, as the class list's are above.
        DormitoryActivity_ dorms = openDormList();
        ListView list = dorms.listView.getRefreshableView();
        // 孙小雨 of 301 has a fever at the day's check
        click(dorms, R.id.tv_allabnormal);
        // As in the class list test, the loading view must be gone while exactly one row shows,
        // and that row must be dorm 301 of 1号楼.
        waitFor("the dorms with a fever", () -> dorms.re_loading.getVisibility() == View.GONE && rows(list) == 1);
        assertEquals("1号楼301寝室", text(row(list, 0), R.id.tv_className));
        click(dorms, R.id.tv_all);
        waitFor("every dorm", () -> rows(list) == 2);
    }

    /**
     * Opens the stay-in statistics through the tile, waits for its total, and taps re_all. It
     * waits only until the dorm list has any row, so each caller checks its own counts.
     */
    private DormitoryActivity_ openDormList() {
        DormitoryStatisticsActivity_ stats = openFunction("app_teacher_manager_26", DormitoryStatisticsActivity_.class);
        waitFor("the stay-in counts", () -> stats.tv_allNum.getText().toString().equals("总人数  5人"));
        click(stats, R.id.re_all);
        DormitoryActivity_ dorms = waitForNext(stats, DormitoryActivity_.class);
        waitFor("the dorm list", () -> rows(dorms.listView.getRefreshableView()) > 0);
        return dorms;
    }

    @Test
    public void aSlotPickedInTheRulePopupFiltersTheDormStatistics() {
        // The right icon of the attendance home must start the attendance statistics. Their list
        // helper is read by reflection.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        click(home, R.id.iv_right);
        AtendancestatisticActivity_ stats = waitForNext(home, AtendancestatisticActivity_.class);
        PullListHelper<ListCallInfoBean> list = field(stats, "listHelper");
        // Four rows are expected while no slot is picked, from both slots together.
        waitFor("both slots' rows", () -> list.getData() != null && list.getData().size() == 4);
        click(stats, R.id.re_rule);
        View popup = ((PopupWindow) field(stats, "atendancesPopupWindow")).getContentView();
        // Row 1 of the popup's rule list picks the rule, which fills the slot list.
        touch(popup.findViewById(R.id.recyclerView_grade), 1);
        // row 0 of the rule's slots is the whole rule; row 2 is its second slot, 人工点名
        touch(popup.findViewById(R.id.recyclerView_class), 2);
        // Every row left must belong to rule day 202, and there must be two of them.
        waitFor("the slot's rows", () -> list.getData().size() == 2
                && list.getData().stream().allMatch(row -> row.getRuleday_id() == 202));
        assertEquals("人工点名", stats.tv_festivals.getText().toString());
    }

    // Faults of the dormitory screens that these cases keep fixed.

    @Test
    public void aBulkChangeTheServerNeverGotIsToldAsFailed() {
        // The detail screen is built directly after a login. Its date extra is today's date in ISO
        // form.
        login("wanglaoshi", "abc12345");
        Intent open = new Intent().putExtra("ruleId", "2").putExtra("classId", 302).putExtra("ruledayId", 201)
                .putExtra("ruledayIdlast", 201).putExtra("type", 1).putExtra("statisticsDate", java.time.LocalDate.now().toString());
        DormitoryAttendanceDetailActivity_ detail = Robolectric.buildActivity(DormitoryAttendanceDetailActivity_.class, open).setup().get();
        List<AttendBean.DataBean> list = field(detail, "getStudentListAttendanceBeans");
        waitFor("the detail", () -> list.size() == 3);
        // The server stops once the detail has loaded, so the bulk change that follows cannot
        // reach it.
        server.stop();
        // The id of the first student is passed as a string, with status 1.
        detail.updateStateAll(String.valueOf(list.get(0).getId()), 1);
        // showedToast checks every toast shown so far, not just the latest one, so a later toast
        // cannot hide the failure message.
        waitFor("the failure told", () -> org.robolectric.shadows.ShadowToast.showedToast("修改失败"));
    }

    @Test
    public void theDormRuleFilterClosedByASecondTapLooksClosed() {
        // The rule filter's text color follows the popup. It is green while the popup is open and
        // goes back to the calendar color when a second tap closes it.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        click(home, R.id.iv_right);
        AtendancestatisticActivity_ stats = waitForNext(home, AtendancestatisticActivity_.class);
        // The wait for the rules keeps the first tap from coming before the rule list has loaded.
        waitFor("the rules", () -> field(stats, "listRuleData") != null);
        click(stats, R.id.re_rule);
        assertEquals(stats.getResources().getColor(R.color.text_green), stats.tv_festivals.getCurrentTextColor());
        click(stats, R.id.re_rule);
        assertEquals(stats.getResources().getColor(R.color.calendar), stats.tv_festivals.getCurrentTextColor());
    }

    /** The patrol screen opened from its floors, as the teacher taps 巡更. */
    private ActivityController<GuardCardXgActivity_> patrolCard() {
        // Waits for both floors so the patrol screen has loaded, then takes the card screen's
        // intent off the queue. It returns the controller so a test can deliver card reads with
        // newIntent.
        XgManageActivity_ manage = openFunction("app_teacher_manager_32", XgManageActivity_.class);
        waitFor("the floors", () -> rows(manage.listView.getRefreshableView()) == 2);
        click(manage, R.id.re_splash);
        return Robolectric.buildActivity(GuardCardXgActivity_.class,
                shadowOf(manage).getNextStartedActivity()).setup();
    }

    @Test
    public void aPatrolCardReadWithoutTheServerIsToldAsFailed() {
        // The server stops after the card screen is up, so reading the card fails at the request.
        ActivityController<GuardCardXgActivity_> guard = patrolCard();
        server.stop();
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x12, (byte) 0xAB}));
        // The failure toast is polled for because the answer comes back from a background request.
        waitFor("the failure told", () -> "识别失败，请重试".equals(lastToast()));
    }

    @Test
    public void aPatrolCardWithALongOrNoIdIsAnsweredWithoutACrash() {
        // A read with no id and a read with a 10-byte id both go to the same running screen. The
        // test fails if either newIntent throws.
        ActivityController<GuardCardXgActivity_> guard = patrolCard();
        // a tag read without its id
        guard.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        // a 10-byte id, as triple-size tags have; no patrol point has this card
        guard.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID,
                new byte[]{0x12, (byte) 0xAB, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 0x11}));
        // The toast is awaited for the 10-byte card, and the success popup must stay hidden.
        waitFor("the answer for the card", () -> "无效的巡更卡".equals(lastToast()));
        PopupWindow pop = field(guard.get(), "xgSuccessPop");
        // The popup is read by reflection only after the toast, so any showing from the reads
        // would already have happened.
        assertTrue(!pop.isShowing());
    }

    @Test
    public void thePatrolRuleFilterClosedByASecondTapLooksClosed() {
        // The same open-and-close color check, this time for the rule filter of the patrol
        // statistics.
        XgManageActivity_ manage = openFunction("app_teacher_manager_32", XgManageActivity_.class);
        click(manage, R.id.iv_right);
        XgStatisticActivity_ stats = waitForNext(manage, XgStatisticActivity_.class);
        // The wait for the rules keeps the first tap from coming before the rule list has loaded.
        waitFor("the rules", () -> field(stats, "listRuleData") != null);
        click(stats, R.id.re_rule);
        assertEquals(stats.getResources().getColor(R.color.text_green), stats.tv_festivals.getCurrentTextColor());
        click(stats, R.id.re_rule);
        assertEquals(stats.getResources().getColor(R.color.calendar), stats.tv_festivals.getCurrentTextColor());
    }

    @Test
    public void aParentIsDialledWhenTheDataNetworkDrops() {
        // The path to the dorm's students is the same as in the first test.
        DormitoryAttendanceActivity_ home = openFunction("app_teacher_manager_30", DormitoryAttendanceActivity_.class);
        waitFor("the day's counts", () -> home.tv_allNum.getText().toString().equals("总人数  5人"));
        click(home, R.id.cardView);
        DormitoryAttendanCeoverviewActivity_ overview = waitForNext(home, DormitoryAttendanCeoverviewActivity_.class);
        ListView units = overview.listView.getRefreshableView();
        waitFor("the dorms of the overview", () -> rows(units) == 2);
        tapRow(units, 1);
        DormitoryAtendanceActivity_ dorm = waitForNext(overview, DormitoryAtendanceActivity_.class);
        ListView students = dorm.listView.getRefreshableView();
        waitFor("the dorm's students", () -> rows(students) == 3);
        // The student's row is found by name, so the test does not depend on the order the screen
        // lists students in.
        int zhou = 0;
        while (!text(row(students, zhou), R.id.tv_name).equals("周子涵")) {
            zhou++;
        }
        row(students, zhou).findViewById(R.id.ic_call).performClick();
        // Tapping the call icon opens a dialog of contacts. Its rows come from a request, so the
        // first holder is polled for.
        waitFor("the contacts", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView parents = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor("the parent's row", () -> parents.findViewHolderForAdapterPosition(0) != null);
        // the phone stays on, the data network goes
        shadowOf((android.net.ConnectivityManager) dorm.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network info set, tapping the call icon must still start the dialer. The
        // intent must be ACTION_DIAL with the contact's number as a tel: URI.
        parents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(dorm).getNextStartedActivity();
        assertTrue("the dialer opens", dial != null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }

    /** Touches a popup's list where its row i is drawn, as a finger would. */
    private static void touch(RecyclerView list, int i) {
        // Polls until the recycler has laid out row i, then touches the center of its view. The
        // base touch then runs the looper 300 ms so the tap lands.
        waitFor("row " + i + " drawn", () -> list.findViewHolderForAdapterPosition(i) != null);
        touch(list.findViewHolderForAdapterPosition(i).itemView);
    }
}
