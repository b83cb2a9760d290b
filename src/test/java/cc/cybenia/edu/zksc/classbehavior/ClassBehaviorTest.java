/*
 * Tests the class behaviour screens against the test school server, opening them through
 * openFunction with the menu code app_teacher_manager_12. The main test carries one record from
 * the add screen through saving and publishing, then through the class list, the per-class list,
 * search and the read counts. The other two check that saving without a type is refused and that a
 * push on a deleted record leaves the record unpushed. Private activity fields are read through
 * field, and the server's school store is read or changed directly to set up and verify each case.
 */
package cc.cybenia.edu.zksc.classbehavior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.Clazz;

import com.cybenia.sc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A class behaviour written for a class, published, then listed for the
 * class, found by the search and read by the parents.
 */
public class ClassBehaviorTest extends AttendanceTestBase {

    @Test
    public void publishedClassBehaviourIsListedFoundAndCounted() {
        // The type chosen last time is chosen again.
        prefs().edit().lastClassBehaviorTypeId().put(2).apply();
        ClassBehaviorClassListActivity_ classes = openFunction("app_teacher_manager_12", ClassBehaviorClassListActivity_.class);
        ListView published = classes.pullListView_publish.getRefreshableView();
        // The single published row comes from the seeded record, before anything is added.
        waitFor("the published class", () -> rows(published) == 1);

        click(classes, R.id.iv_right_button);
        AddClassBehaviorActivity_ add = waitForNext(classes, AddClassBehaviorActivity_.class);
        waitFor("the type", () -> field(add, "classBehavior") != null
                && ((ClassBehavior) field(add, "classBehavior")).classPerformanceTypeId == 2);
        // The screen asks the school whether records take labels; this school's take none.
        waitFor("the label row to go", () -> add.findViewById(R.id.rl_label).getVisibility() == View.GONE);
        click(add, R.id.rl_clazz);
        // The class picker never runs; its launch intent is answered with result code 106 and a
        // list holding class 101.
        Intent pick = shadowOf(add).getNextStartedActivity();
        Clazz clazz = new Clazz();
        clazz.id = 101;
        clazz.name = "一年级1班";
        ArrayList<Clazz> chosen = new ArrayList<>();
        chosen.add(clazz);
        shadowOf(add).receiveResult(pick, 106, new Intent().putExtra("classes", chosen));
        ((EditText) add.findViewById(R.id.et_theme)).setText("春游");
        ((EditText) add.findViewById(R.id.et_content)).setText("全班去植物园春游");
        click(add, R.id.save);
        // The add screen opens the saved record half a second after the save.
        waitFor("the saved record", () -> {
            // Each poll moves the main looper's clock on by 500 ms, so the delayed start fires
            // during the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(add).peekNextStartedActivity() != null;
        });
        ClassBehaviorDetailActivity_ detail = next(add, ClassBehaviorDetailActivity_.class);
        assertEquals("保存成功", lastToast());
        waitFor("the classes of the record", () -> !((List<?>) field(detail, "classBehaviorClazzs")).isEmpty());
        click(detail, R.id.tv_publish);
        PopupWindow confirm = shadowOf(detail.getApplication()).getLatestPopupWindow();
        // The update button in the confirm popup sends the publish; the server record titled 春游
        // must then have flag "1".
        confirm.getContentView().findViewById(R.id.update).performClick();
        waitFor("the published record", () -> "1".equals(school.server.School.str(
                server.school.first("evClassPerformances", "title", "春游"), "flag")));

        // A new list activity is built so the page loads again from the start.
        ClassBehaviorClassListActivity_ again = Robolectric.buildActivity(ClassBehaviorClassListActivity_.class).setup().get();
        ListView againList = again.pullListView_publish.getRefreshableView();
        // The cached page shows first; the class then shows its newest record.
        waitFor("the class's newest record", () -> rows(againList) == 1
                && text(row(againList, 0), R.id.tv_classbehaviorkname).equals("春游"));
        row(againList, 0).performClick();
        ClassBehaviorListActivity_ list = waitForNext(again, ClassBehaviorListActivity_.class);
        // Two records for class 101: the seeded one and the new one.
        waitFor("the records of the class", () -> rows(list.pullListView.getRefreshableView()) == 2);

        click(list, R.id.rl_search_button);
        SearchClassBehaviorActivity_ search = waitForNext(list, SearchClassBehaviorActivity_.class);
        search.et_search.setText("植物园");
        // The search fires on the IME search action; 植物园 appears only in the new record's content,
        // not its title.
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the found record", () -> rows(search.pullListView.getRefreshableView()) == 1);

        // The parents of the seeded record: two have read it, one has not.
        StudentListForClassBehaviorActivity_ readers = Robolectric.buildActivity(StudentListForClassBehaviorActivity_.class,
                new Intent().putExtra("workid", 1).putExtra("classid", 101).putExtra("classname", "一年级1班")).setup().get();
        TextView read = field(readers, "tv_read");
        waitFor("the read counts", () -> read.getText().toString().equals("已阅(2)"));
        assertEquals("未阅(1)", ((TextView) field(readers, "tv_unread")).getText().toString());
    }

    @Test
    public void savingWithoutATypeIsRefused() {
        ClassBehaviorClassListActivity_ classes = openFunction("app_teacher_manager_12", ClassBehaviorClassListActivity_.class);
        click(classes, R.id.iv_right_button);
        AddClassBehaviorActivity_ add = waitForNext(classes, AddClassBehaviorActivity_.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("内容");
        click(add, R.id.save);
        assertEquals("类型不能为空", lastToast());
        // The server still holds only the seeded record, so nothing was saved.
        assertEquals(1, server.school.list("evClassPerformances").size());
    }

    @Test
    public void aRefusedPushLeavesTheRecordUnpushed() {
        server.school.list("stuPermissions").add("menu_classCard_classPerformanceTyle_push");
        openFunction("app_teacher_manager_12", ClassBehaviorClassListActivity_.class);
        ClassBehaviorDetailActivity_ detail = Robolectric.buildActivity(ClassBehaviorDetailActivity_.class,
                new Intent().putExtra("workid", 1).putExtra("classid", 101)).setup().get();
        waitFor("the record", () -> field(detail, "classBehaviorDetail") != null);
        // another teacher deletes the record meanwhile, so the school refuses the push
        server.school.remove("evClassPerformances", "id", 1);
        click(detail, R.id.rl_right);
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_Pushclasscard).performClick();
        waitFor("the refusal", () -> "推送失败".equals(lastToast()));
        click(detail, R.id.rl_right);
        // Reopened, the menu still offers the push, so the refusal did not mark the record as
        // pushed.
        assertEquals("推送到班牌", ((TextView) shadowOf(detail.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_Pushclasscard)).getText().toString());
    }
}
