/*
 * Exercises teacher notices and class notices end to end: the screens are driven in Robolectric
 * and each effect is checked in server.school's stored records. The helpers chain: publish
 * switches to the second tab and taps 发布, writeToAll fills the form for every teacher, and
 * schedule adds a timed release through the picker's wheels and returns the time in the yyyy-MM-dd
 * HH:mm form the server stores. The tests start from one stored teacher notice, so record 1 is
 * that seed and record 2 is whatever a test creates. One test also logs a second teacher into the
 * chat server to see a push arrive.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.TimePickerView;
import com.cybenia.sc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cc.cybenia.im.client.ConnectManager;
import cc.cybenia.im.client.command.AuthCommand;
import cc.cybenia.im.client.command.CommandHandler;
import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.NotifyCommand;

import school.server.School;

/** Teacher notices (read, readers, publishing) and class notices. */
public class NoticeTest extends LeaveNoticeTestBase {

    @Test
    public void aReceivedNoticeIsReadFromTheList() {
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        ListView rows = rowsOf(list.findViewById(R.id.listView), 1);
        assertEquals("期末工作安排", text(row(rows, 0), R.id.tv_title));
        // The red point marks the seed notice as unread before it is opened.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_red_point).getVisibility());
        tapRow(rows, 0);
        TeacherNoticeDetailActivity_ detail = next(list, TeacherNoticeDetailActivity_.class);
        ListView body = detail.findViewById(R.id.listview);
        waitFor("the notice", () -> rows(body) > 0);
        assertEquals("请各位老师按时提交期末成绩。", text(row(body, 0), R.id.tv_content));
        // Reading the detail is checked on the server: the seed's readIds must then hold two ids.
        JsonArray read = record("lnTeacherNotices", 1).getAsJsonArray("readIds");
        assertEquals(2, read.size());
    }

    @Test
    public void aPublishedNoticeReachesTheChosenTeachers() {
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        // 发布 is not shown on the first tab; publish switches tabs before tapping it.
        assertFalse(list.findViewById(R.id.tv_comit).isShown());
        publish(list);
        AddTeacherNoticeActivity_ add = next(list, AddTeacherNoticeActivity_.class);
        waitFor("the teachers", () -> !((List<?>) field(add, "listGetTeacherListBean")).isEmpty());
        assertNotNull(add.findViewById(R.id.save).getBackground());
        // Saving before any teacher is chosen is refused with a toast.
        click(add, R.id.save);
        assertEquals("请选择范围", lastToast());

        // rl_clazz opens the choice of teachers in a popup; select all and then confirm fills the
        // range.
        click(add, R.id.rl_clazz);
        View choose = popup();
        choose.findViewById(R.id.cb_select_all_teacher).performClick();
        choose.findViewById(R.id.tv_comit).performClick();
        ((EditText) add.findViewById(R.id.edit_title)).setText("元旦放假");
        ((EditText) add.findViewById(R.id.et_content)).setText("1月1日放假一天。");
        click(add, R.id.save);
        // Save asks for confirmation in a popup, and its update button sends the notice.
        popup().findViewById(R.id.update).performClick();
        // The seed plus the new notice makes two records.
        waitFor("the notice", () -> server.school.list("lnTeacherNotices").size() == 2);
        JsonObject notice = record("lnTeacherNotices", 2);
        assertEquals("元旦放假", School.str(notice, "title"));
        // teacherIds is checked as JSON text with contains, so only the presence of 1002 is
        // proven, not the order.
        assertTrue(notice.getAsJsonArray("teacherIds").toString().contains("1002"));
        // released 1 marks a notice sent at once, unlike the 0 a scheduled or saved notice keeps.
        assertEquals(1, School.num(notice, "released", 0));
    }

    /** Taps 我管辖的, then 发布 once it shows there. */
    private static void publish(TeacherNoticeActivity_ list) {
        ((ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // A width above 0 shows the button has been laid out after the tab switch.
        waitFor("发布", () -> list.findViewById(R.id.tv_comit).getWidth() > 0);
        touch(list.findViewById(R.id.tv_comit));
    }

    @Test
    public void aPublishedNoticeIsCopiedFromItsDetailIntoASecondNotice() {
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        tapRow(rowsOf(list.findViewById(R.id.listView), 1), 0);
        TeacherNoticeDetailActivity_ detail = next(list, TeacherNoticeDetailActivity_.class);
        // The save button reads 复制 for a sent notice and 编辑 for a scheduled one, so the label also
        // shows which detail has loaded.
        waitFor("复制", () -> "复制".equals(text(detail, R.id.save)) && detail.findViewById(R.id.rl_right).isShown());
        // The seed's JSON is kept as text to prove at the end that copying left it unchanged.
        String first = record("lnTeacherNotices", 1).toString();
        touch(detail.findViewById(R.id.save));
        AddTeacherNoticeActivity_ add = next(detail, AddTeacherNoticeActivity_.class);
        assertEquals("发布通知", text(add, R.id.tv_title_name));
        assertEquals("期末工作安排", text(add, R.id.edit_title));
        assertEquals("请各位老师按时提交期末成绩。", text(add, R.id.et_content));
        // The copy carries over the seed's two teachers.
        assertEquals("已选择2人", text(add, R.id.tv_clazz));
        // radio_no_time checked means the copy is set to be sent at once.
        assertTrue(((CheckBox) add.findViewById(R.id.radio_no_time)).isChecked());
        click(add, R.id.save);
        popupView(R.id.update).performClick();
        waitFor("the copy", () -> server.school.list("lnTeacherNotices").size() == 2);
        JsonObject copy = record("lnTeacherNotices", 2);
        assertEquals("期末工作安排", School.str(copy, "title"));
        // Here the exact order and quoting of the ids are checked.
        assertEquals("[\"1001\",\"1002\"]", copy.getAsJsonArray("teacherIds").toString());
        assertEquals(first, record("lnTeacherNotices", 1).toString());
    }

    @Test
    public void aTeacherWhoIsNoAdminSeesNoPublishOnTeacherNotices() {
        server.school.first("functions", "key", "app_teacher_manager_34").addProperty("oftenFunction", 1);
        TeacherNoticeActivity_ list = open(login("lilaoshi", "abc12345"), "app_teacher_manager_34", TeacherNoticeActivity_.class);
        // A hidden tabLayout is the sign that this teacher sees her received notices alone.
        waitFor("her received notices alone", () -> !list.findViewById(R.id.tabLayout).isShown());
        assertFalse(list.findViewById(R.id.tv_comit).isShown());
        assertFalse(list.findViewById(R.id.tabLayout_release).isShown());
        assertTrue(list.findViewById(R.id.re_editext).isShown());
    }

    /** Opens 发布通知 from 发布 and writes 元旦放假 to every teacher. */
    private AddTeacherNoticeActivity_ writeToAll(TeacherNoticeActivity_ list) {
        publish(list);
        AddTeacherNoticeActivity_ add = next(list, AddTeacherNoticeActivity_.class);
        waitFor("the teachers", () -> !((List<?>) field(add, "listGetTeacherListBean")).isEmpty());
        click(add, R.id.rl_clazz);
        popup().findViewById(R.id.cb_select_all_teacher).performClick();
        popup().findViewById(R.id.tv_comit).performClick();
        ((EditText) add.findViewById(R.id.edit_title)).setText("元旦放假");
        ((EditText) add.findViewById(R.id.et_content)).setText("1月1日放假一天。");
        return add;
    }

    /** Writes 元旦放假 to every teacher from 发布通知 and saves it with 定时发布 at the time turned on the picker's wheels. */
    private String schedule(TeacherNoticeActivity_ list, Calendar at) {
        AddTeacherNoticeActivity_ add = writeToAll(list);
        click(add, R.id.re_yes_time);
        click(add, R.id.re_chooseTime);
        // the year, month, day, hour and minute wheels
        ViewGroup picker = ((TimePickerView) field(add, "pvTime")).getDialogContainerLayout();
        // Calendar months start at 0, so the month wheel gets MONTH + 1: June (5) becomes 6.
        int[] values = {at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            // The wheels are the children of the container's second child, one per value, in the
            // order of values.
            NumberPicker wheel = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(i);
            // Calls the listener the wheel would call on a scroll, with its current value as old
            // and the wanted value as new.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), values[i]);
        }
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        click(add, R.id.save);
        popupView(R.id.update).performClick();
        // Seconds are dropped, so June 1st at 08:00 gives a string ending 06-01 08:00, the form
        // compared with tv_chooseTime and releaseTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
    }

    @Test
    public void aScheduledNoticeReachesItsTeachersWhenItsTimeHasCome() {
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        Calendar at = Calendar.getInstance();
        // Two minutes ahead keeps the notice waiting when it is saved.
        at.add(Calendar.MINUTE, 2);
        schedule(list, at);
        ((ViewGroup) list.findViewById(R.id.tabLayout_release)).getChildAt(1).performClick();
        ListView rows = rowsOf(list.findViewById(R.id.listView), 1);
        waitFor("the notice waiting", () -> rows(rows) == 1 && "元旦放假".equals(text(row(rows, 0), R.id.tv_title)));
        // The default of -1 makes a missing released field fail the check instead of passing as 0.
        assertEquals(0, School.num(record("lnTeacherNotices", 2), "released", -1));

        // two minutes on, its time has come
        at.add(Calendar.MINUTE, -3);
        // at was 2 minutes ahead; going back 3 puts releaseTime 1 minute in the past, so the
        // notice is due without the test waiting.
        record("lnTeacherNotices", 2).addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime()));
        ((ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(0).performClick();
        // Two rows now, the seed and the released notice, with the new notice first.
        waitFor("the notice received", () -> rows(rows) == 2 && "元旦放假".equals(text(row(rows, 0), R.id.tv_title)));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_red_point).getVisibility());
        // The default of 0 here means the check passes only if released has really become 1.
        assertEquals(1, School.num(record("lnTeacherNotices", 2), "released", 0));
    }

    @Test
    public void aScheduledNoticeIsEditedFromItsDetailAndKeepsWaitingForItsTime() {
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        // next year, June 1st at 08:00
        Calendar at = Calendar.getInstance();
        // set fixes year to minute and keeps the seconds of now; next year keeps the time in the
        // future.
        at.set(at.get(Calendar.YEAR) + 1, Calendar.JUNE, 1, 8, 0);
        String time = schedule(list, at);
        // Scheduling stored the second record.
        assertEquals(2, server.school.list("lnTeacherNotices").size());

        ((ViewGroup) list.findViewById(R.id.tabLayout_release)).getChildAt(1).performClick();
        ListView rows = rowsOf(list.findViewById(R.id.listView), 1);
        waitFor("the scheduled notice", () -> rows(rows) == 1 && "元旦放假".equals(text(row(rows, 0), R.id.tv_title)));
        tapRow(rows, 0);
        TeacherNoticeDetailActivity_ detail = next(list, TeacherNoticeDetailActivity_.class);
        // 编辑 on save shows the detail is treated as a scheduled notice; the tap itself goes to
        // rl_right.
        waitFor("编辑", () -> "编辑".equals(text(detail, R.id.save)) && detail.findViewById(R.id.rl_right).isShown());
        touch(detail.findViewById(R.id.rl_right));
        AddTeacherNoticeActivity_ edit = next(detail, AddTeacherNoticeActivity_.class);
        assertTrue(((CheckBox) edit.findViewById(R.id.radio_yes_time)).isChecked());
        assertEquals("定时发布", text(edit, R.id.save));
        // trim allows padding around the shown time.
        assertEquals(time, text(edit, R.id.tv_chooseTime).trim());
        ((EditText) edit.findViewById(R.id.edit_title)).setText("元旦放假安排");
        click(edit, R.id.save);
        // The edit is answered with a popup, not a toast.
        waitFor("the edit's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("好的", text(popup(), R.id.update));
        JsonObject notice = record("lnTeacherNotices", 2);
        // Still two records: the edit changed record 2 in place.
        assertEquals(2, server.school.list("lnTeacherNotices").size());
        assertEquals("元旦放假安排", School.str(notice, "title"));
        // released stays 0 and releaseTime is unchanged, so the edit did not send the notice.
        assertEquals(0, School.num(notice, "released", -1));
        assertEquals(time, School.str(notice, "releaseTime"));
    }

    @Test
    public void aSavedNoticePublishedFromItsDetailIsPushed() throws Exception {
        // A saved but unsent notice, released 0, addressed to teacher 1002, becomes record 2.
        server.school.add("lnTeacherNotices", JsonParser.parseString("{\"title\":\"元旦放假\",\"content\":\"1月1日放假一天。\",\"createUserId\":\"1001\","
                + "\"teacherIds\":[\"1002\"],\"readIds\":[],\"released\":0,\"teacherIdsJson\":\"[]\"}").getAsJsonObject());
        // 李老师's phone, logged in to the chat server: the notices (03) it gets
        List<String> pushed = new CopyOnWriteArrayList<>();
        JsonObject li;
        // A direct GET logs the second teacher in and yields the socket address and session the
        // chat client needs.
        try (InputStream in = new URL(server.url() + "/login/user/login.htm?type=0&loginId=lilaoshi&password=abc12345&device=t").openStream()) {
            li = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        ConnectManager phone = new ConnectManager(li.get("socket").getAsString());
        // start runs on its own thread so the test thread can go on once the client is authed.
        new Thread(() -> phone.start(new CommandHandler() {
            @Override
            protected void initAuthCommand(AuthCommand c) {
                // The client authenticates as user 1002 with the session from that login answer.
                c.setUser("1002");
                c.setSession(li.get("session").getAsString());
            }

            // The test needs no stored messages, so store does nothing.
            @Override
            protected void store(Collection<MessageCommand> msgs) {
            }

            @Override
            protected void onNotifyCommand(ConnectManager cm, NotifyCommand c) {
                // pushed is a copy-on-write list because this callback adds on the client's thread
                // while waitFor reads on the test thread.
                pushed.add(c.getMsg());
            }
        })).start();
        waitFor("李老师 online", phone::isAuthed);

        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        ((ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        ((ViewGroup) list.findViewById(R.id.tabLayout_release)).getChildAt(1).performClick();
        ListView rows = rowsOf(list.findViewById(R.id.listView), 1);
        waitFor("the saved notice", () -> rows(rows) == 1 && "元旦放假".equals(text(row(rows, 0), R.id.tv_title)));
        tapRow(rows, 0);
        TeacherNoticeDetailActivity_ detail = next(list, TeacherNoticeDetailActivity_.class);
        waitFor("the notice", () -> rows(detail.findViewById(R.id.listview)) > 0);
        // tv_comit_foot sends the saved notice once it is confirmed in the popup.
        click(detail, R.id.tv_comit_foot);
        popupView(R.id.update).performClick();
        waitFor("the notice on 李老师's phone", () -> pushed.contains("元旦放假"));
        // Stops the chat client started above.
        phone.destroy();
    }

    @Test
    public void classNoticesAreListedAndOnlyTheirAuthorDeletesThem() {
        JsonObject card = server.school.first("functions", "key", "app_teacher_manager_28");
        card.addProperty("oftenFunction", 1);
        // childs gives the card a second level of two items, so it opens SecondLevelActivity_ with
        // 班级通知 among them.
        card.add("childs", com.google.gson.JsonParser.parseString("[{\"name\":\"班级通知\"},{\"name\":\"班级风采\"}]"));
        SecondLevelActivity_ menu = openFunction("app_teacher_manager_28", SecondLevelActivity_.class);
        ClassNotifyActivity_ notices = openItem(menu, "班级通知", ClassNotifyActivity_.class);
        ListView rows = rowsOf(notices.findViewById(R.id.pullListView), 1);
        assertEquals("周五大扫除", text(row(rows, 0), R.id.tv_classbehaviorname));
        // Deletes through the row's swipe button, confirmed in the popup.
        row(rows, 0).findViewById(R.id.swipe_delete).performClick();
        popupView(R.id.update).performClick();
        waitFor("the removal", () -> "删除成功".equals(lastToast()));
        assertEquals(0, server.school.list("lnClassNotices").size());
    }

    @Test
    public void aNoticeTheServerFailsToSendIsToldAndFreesTheForm() {
        // Every publish request is answered with status 500 and the body down.
        server.route("/zhjxgate/teachernotice/teacher/releaseNoitce", req -> school.server.Reply.status(500, "down"));
        TeacherNoticeActivity_ list = openFunction("app_teacher_manager_34", TeacherNoticeActivity_.class);
        AddTeacherNoticeActivity_ add = writeToAll(list);
        click(add, R.id.save);
        popupView(R.id.update).performClick();
        waitFor("the failure", () -> "发布失败，请重试".equals(lastToast()));
        // The loading overlay must be gone after the failure so the form can be used again.
        assertEquals(View.GONE, add.findViewById(R.id.re_loading).getVisibility());
        // Only the seed remains; the failed send stored nothing.
        assertEquals(1, server.school.list("lnTeacherNotices").size());
    }
}
