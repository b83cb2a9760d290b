/*
 * Robolectric tests of the stay-in menu opened from home-page function app_teacher_manager_35:
 * adding weekend stays and not-stays, listing them, filtering the not-stay list by class, refusing
 * a duplicate not-stay, and saving a reward from a student's card screen. pickToday answers the
 * calendar that the date field opens with today's date, and firstGroup waits for the first group
 * of an expandable picker and builds its view. Each add test picks students, picks today, saves
 * and waits for the form to finish. It then goes back to the menu and opens the matching list, so
 * the list reads what the save stored on the server.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import cc.cybenia.edu.zksc.studentcard.StudentCardActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import school.server.School;

/** Weekend stays and not-stays added from the stay-in menu are listed; a reward given from a student's card is kept. */
public class WeekendStayTest extends LeaveNoticeTestBase {

    /** Picks today on the calendar the screen opened; the screen takes the day a moment later. */
    private static void pickToday(Activity screen, int pickButton) {
        // The pick button starts the calendar screen that the answer below replies to.
        click(screen, pickButton);
        ArrayList<Date> today = new ArrayList<>();
        today.add(Calendar.getInstance().getTime());
        // The calendar's reply carries an ArrayList of Date under the dates key; a single entry
        // means only today is chosen.
        answer(screen, 57, new Intent().putExtra("dates", today));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static View firstGroup(PinnedHeaderExpandableListView groups) {
        // Both a non-null adapter and at least one group are needed before group 0 can be built.
        waitFor("the groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        // getGroupView with no recycled view builds a fresh view of group 0, whose check box still
        // calls the screen's listeners.
        return groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
    }

    @Test
    public void aTeacherWithNoClassesOrDormsIsOfferedNoSortToggle() {
        // An empty JSON object as the class list leaves the form with nothing to sort.
        server.route("/zksc/front/clazz/listByApp.htm", r -> "{}");
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        AddBestowActivity_ add = openItem(menu, "周末留宿", AddBestowActivity_.class);
        // The recorded POST shows the load has been answered; the looper is then idled so its
        // result reaches the views.
        waitFor("the empty load", () -> server.seen.contains("POST /zksc/front/clazz/listByApp.htm"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With no classes or dorms the sort toggle stays hidden.
        assertEquals(View.GONE, add.tv_show_type.getVisibility());
    }

    @Test
    public void anAddedStayIsListedForItsDay() {
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        AddBestowActivity_ add = openItem(menu, "周末留宿", AddBestowActivity_.class);
        // the whole first dorm stays
        firstGroup(add.explistview).findViewById(R.id.iv_check).performClick();
        // Checking the whole first dorm selects its two students, and the counter shows it.
        waitFor("the chosen students", () -> "已选2人".equals(text(add, R.id.tv_select_num)));
        pickToday(add, R.id.tv_select_time);
        click(add, R.id.save);
        // The form finishes itself only after the server accepts the save.
        waitFor("the saved stay", add::isFinishing);
        assertEquals("新增留宿成功", lastToast());

        // backTo returns to the menu so the list is opened as a user would open it.
        backTo(menu);
        BestowListActivity_ list = openItem(menu, "留宿名单", BestowListActivity_.class);
        ListView rows = rowsOf(list.findViewById(R.id.pullListView), 2);
        assertEquals("张三", text(row(rows, 0), R.id.name));
        // tv_all_num counts the stays listed for the chosen day.
        assertEquals("2", text(list, R.id.tv_all_num));
    }

    @Test
    public void anAddedNotStayIsListedForItsDay() {
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        AddNoBestowActivity_ add = openItem(menu, "周末不留宿", AddNoBestowActivity_.class);
        View group = firstGroup(add.explistview);
        // Clicking the group row itself picks that one group, so the counter counts groups, not
        // students.
        add.explistview.performItemClick(group, 0, 0);
        assertEquals("已选1个", text(add, R.id.tv_select_num));
        pickToday(add, R.id.tv_select_time);
        click(add, R.id.save);
        waitFor("the saved not-stay", add::isFinishing);
        assertEquals("新增不留宿成功", lastToast());

        backTo(menu);
        BestowNotListActivity_ list = openItem(menu, "不留宿名单", BestowNotListActivity_.class);
        ListView rows = rowsOf(list.findViewById(R.id.pullListView), 2);
        assertEquals("张三", text(row(rows, 0), R.id.name));
        // After the save the server holds two not-stay records.
        assertEquals(2, server.school.list("lnNotStays").size());
    }

    @Test
    public void theNotStayListShowsOnlyThePickedClasses() {
        // 张三 of 一年级(1)班 and 赵六 of 一年级(2)班 go home today
        for (String stu : new String[]{"1", "4"}) {
            JsonObject notStay = new JsonObject();
            notStay.addProperty("stuid", stu);
            // The records use the yyyy-MM-dd form and today's date, the day the list opens on.
            notStay.addProperty("staydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            server.school.add("lnNotStays", notStay);
        }
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        BestowNotListActivity_ list = openItem(menu, "不留宿名单", BestowNotListActivity_.class);
        // Before filtering both students are listed.
        ListView rows = rowsOf(list.findViewById(R.id.pullListView), 2);
        click(list, R.id.tv_selectclass);
        BestowClassListActivity_ picker = next(list, BestowClassListActivity_.class);
        ListView classes = rowsOf(picker.findViewById(R.id.pullListView), 3);
        // every class starts picked; 一年级(2)班 is taken out
        assertEquals("一年级(2)班", text(row(classes, 1), R.id.tv_class));
        // A row click toggles the class, taking the already picked second class out.
        row(classes, 1).performClick();
        click(picker, R.id.save);
        // The picker's result code and intent are handed to the list by hand, as its
        // onActivityResult would receive them.
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three classes minus the one taken out leaves 2 picked.
        assertEquals("已选2个班级", text(list, R.id.tv_selectclass));
        // Only 张三's class is still picked, so one row remains.
        waitFor("the picked classes alone", () -> rows(rows) == 1 && "张三".equals(text(row(rows, 0), R.id.name)));
    }

    @Test
    public void aRewardIsGivenFromAStudentsCard() {
        login("wanglaoshi", "abc12345");
        // the screen the main screen opens when a student's card is read
        StudentCardActivity_ card = Robolectric.buildActivity(StudentCardActivity_.class,
                new Intent().putExtra("studentCardId", "1A2B3C4D")).setup().get();
        // The card screen looks the student up after opening; a non-empty name means the lookup
        // has returned.
        waitFor("the student", () -> !"".equals(text(card, R.id.tv_student_name)));
        click(card, R.id.rl_reward);
        IllegalActivity_ reward = next(card, IllegalActivity_.class);
        // The count before saving locates the new record, which is appended at index before.
        int before = server.school.list("lnRewards").size();
        for (int row : new int[]{R.id.rl_type_hint, R.id.rl_name_hint}) {
            click(reward, row);
            waitFor("the picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Each picker is closed with its finish button, accepting the choice it shows first.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        }
        click(reward, R.id.rl_time_hint);
        // The time field gets its value as a reply carrying the illegalDate extra.
        answer(reward, 57, new Intent().putExtra("illegalDate", "2026-12-17 08:00"));
        click(reward, R.id.save);
        // The save is asynchronous, so the stored count is polled until it grows by one.
        waitFor("the reward", () -> server.school.list("lnRewards").size() == before + 1);
        JsonObject saved = server.school.list("lnRewards").get(before).getAsJsonObject();
        // The reward's type is stored as a nested object, and its id and the chosen time are
        // checked.
        assertEquals(411, School.num(saved.getAsJsonObject("type"), "id", 0));
        assertEquals("2026-12-17 08:00", School.str(saved, "actTime"));
    }

    @Test
    public void aNotStayAddedTwiceIsRefusedAndTheFormStaysUsable() {
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_35", SecondLevelActivity_.class);
        // The same first group and today are saved twice; the first save succeeds and the second
        // must be refused.
        for (int time = 0; time < 2; time++) {
            AddNoBestowActivity_ add = openItem(menu, "周末不留宿", AddNoBestowActivity_.class);
            View group = firstGroup(add.explistview);
            add.explistview.performItemClick(group, 0, 0);
            pickToday(add, R.id.tv_select_time);
            click(add, R.id.save);
            if (time == 0) {
                waitFor("the saved not-stay", add::isFinishing);
                backTo(menu);
            } else {
                // The duplicate is refused with the 添加失败，请重试 toast.
                waitFor("the refusal", () -> "添加失败，请重试".equals(lastToast()));
                // The form stays open and its progress overlay is hidden again, so the user can
                // change the entry and retry.
                assertFalse(add.isFinishing());
                assertEquals(View.GONE, add.findViewById(R.id.rl_progress_tm).getVisibility());
            }
        }
    }
}
